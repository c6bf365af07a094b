package app.ui;

import java.util.Comparator;

/**
 * Compares with the wrapped comparator, which sees what a link points to; where that finds two
 * items equal, the item itself comes before a link.
 */
class LinkAwareComparator implements Comparator<ViewItem> {

	private final Comparator<ViewItem> comparator;

	LinkAwareComparator(Comparator<ViewItem> comparator) {
		this.comparator = comparator;
	}

	public int compare(ViewItem first, ViewItem second) {
		int result = comparator.compare(first, second);
		if (result != 0) {
			return result;
		}
		return Boolean.compare(first.isLink(), second.isLink());
	}
}
