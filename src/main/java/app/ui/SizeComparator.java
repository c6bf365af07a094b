package app.ui;

import java.util.Comparator;

/**
 * Orders items by their size at the given time (the time the view shows), smallest first.
 */
class SizeComparator implements Comparator<ViewItem> {

	private final long timestamp;

	SizeComparator(long timestamp) {
		this.timestamp = timestamp;
	}

	public int compare(ViewItem first, ViewItem second) {
		return Long.compare(sizeOf(first), sizeOf(second));
	}

	private long sizeOf(ViewItem item) {
		// Items whose size can't be read sort last.
		try {
			AbstractItemNode node = item.getEntity();
			return node == null ? Long.MAX_VALUE : node.getSizeAt(timestamp);
		} catch (ItemException e) {
			return Long.MAX_VALUE;
		}
	}
}
