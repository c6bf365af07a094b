/*
 * Orders transfer rows by one table column, comparing sizes and progress numerically and every
 * other column as case-insensitive text.
 */
package app.ui;

import java.util.Comparator;

/**
 * Column based sorter.
 */
public class ColumnComparator implements Comparator {

	private boolean descending;

	protected int column;

	public ColumnComparator(int column) {
		// A non-negative argument sets descending, which negates each result; a negative one gives
		// ascending order on its absolute column, so -2 sorts sizes ascending.
		this.descending = column >= 0;
		this.column = Math.abs(column);
	}

	public int compareItems(TransferItemFacade item1, TransferItemFacade item2) {
		if (column == 2) {
			long num = item1.getByteSize() - item2.getByteSize();
			if (descending)
				num = -num;
			return (num > 0) ? 1 : (num == 0) ? 0 : -1;
		}
		if (column == 3) {
			double num = item1.getProgress() - item2.getProgress();
			if (descending)
				num = -num;
			return (num > 0) ? 1 : (num == 0) ? 0 : -1;
		}
		// Other columns must hold a String at that index of getValues, or the cast fails.
		int compare = ((String) item1.getValues()[column])
				.compareToIgnoreCase((String) item2.getValues()[column]);
		return (descending) ? -compare : compare;
	}

	public int compare(Object item1, Object item2) {
		return compareItems((TransferItemFacade) item1,
				(TransferItemFacade) item2);
	}

}
