package app.ui;

import java.util.Comparator;

/**
 * Orders purchases by expiry date, latest first.
 * 
 */
class ItemSorterComparator implements Comparator {

	final StorageDetailsPage sorter;

	ItemSorterComparator(StorageDetailsPage sorter) {
		this.sorter = sorter;
	}

	/**
	 * Compare by date.
	 */
	public int compareDates(final Purchase d1, final Purchase d2) {
		// Note the swap of the objects here, so that the latest
		// dates come first.
		final Long value = new Long(d2.getExpiryDate());
		// Comparing d2 against d1 reverses the natural order, so expiry 200 sorts before 100.
		return value.compareTo(new Long(d1.getExpiryDate()));
	}

	public int compare(Object a, Object b) {
		// Any element that is not a Purchase throws ClassCastException.
		return compareDates((Purchase)a, (Purchase)b);
	}
}
