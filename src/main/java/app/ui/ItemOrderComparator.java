package app.ui;

import java.util.Comparator;

/**
 * Orders items by their nodes, recycle bins last.
 *
 */
class ItemOrderComparator implements Comparator<Item> {
	
	/** The comparator. */
	private final Comparator comparator = new ItemNameComparator();
	
	/**
	 * Compare.
	 * 
	 * @param first the first
	 * @param second the second
	 * 
	 * @return the int
	 */
	public int compare(Item first, Item second) {
		// The first item is checked before the second, and names decide only between two nodes
		// that are not recycle bins.
		if(first.resolveNode() instanceof RecycleBin2) {
			return (second.resolveNode() instanceof RecycleBin2) ? 0 : 1;
		}
		else if(second.resolveNode() instanceof RecycleBin2) {
			return -1;
		}
		return comparator.compare(first.resolveNode(), second.resolveNode());
	}
}
