/*
 * Callbacks that receive lists of items as they are added or removed.
 */
package app.ui;

import java.util.List;

public interface ItemListener {

	public abstract void onItemsAdded(List items);

	public abstract void onItemsRemoved(List tasks);

}
