package app.ui;

import java.util.Comparator;

/**
 * The wrapped comparator's order, reversed.
 */
class ReversedComparator implements Comparator<ViewItem> {

	private final Comparator<ViewItem> comparator;

	ReversedComparator(Comparator<ViewItem> comparator) {
		this.comparator = comparator;
	}

	public int compare(ViewItem first, ViewItem second) {
		return comparator.compare(second, first);
	}
}
