package app.ui;

import java.util.Comparator;

/**
 * Orders items by the time they were last modified, oldest first.
 */
class TimestampComparator2 implements Comparator<ViewItem> {

	public int compare(ViewItem first, ViewItem second) {
		return Long.compare(modifiedOf(first), modifiedOf(second));
	}

	private static long modifiedOf(ViewItem item) {
		// Items that can't be resolved sort last.
		try {
			AbstractItemNode node = item.getEntity();
			return node == null ? Long.MAX_VALUE : node.getModifiedTime();
		} catch (ItemException e) {
			return Long.MAX_VALUE;
		}
	}
}
