/*
 * Rejects container nodes, group item folders and recycle bins; every other node is accepted.
 */
package app.ui;

public class TypeExclusionFilter implements EntryFilter {

	public boolean accept(AbstractItemNode node) {
		if (node instanceof ContainerNode ||
				node instanceof GroupItemsFolder ||
				node instanceof RecycleBin2)
			return false;
		
		return true;
	}

}
