/*
 * Comparator that orders InviteListRow objects by a fixed column and direction, both set at
 * construction.
 */
package app.ui;

import java.util.Comparator;

public class TableSorter implements Comparator {

	private final int column;
	private final boolean ascending;

	public TableSorter(int column, boolean ascending) {
		this.column = column;
		this.ascending = ascending;
	}
	public int getColumn() {
		return column;
	}
	public boolean isAscending() {
		return ascending;
	}

	public int compareRows(InviteListRow thisRow, InviteListRow thatRow) {
		// The second row is asked to compare itself with the first, so the resulting order follows
		// compareWith's sign rule together with the ascending flag.
		return thatRow.compareWith(thisRow, column, ascending);
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareRows((InviteListRow) o1, (InviteListRow) o2);
	}
}
