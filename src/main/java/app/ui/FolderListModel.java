/*
 * Adds list filtering and sorting to an item model.
 */
package app.ui;

import java.util.List;

public interface FolderListModel extends ItemModel {

	public List filterList(List files);
	
	public void sort(List elements);

}
