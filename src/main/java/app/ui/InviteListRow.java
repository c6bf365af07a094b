package app.ui;

/**
 * A row of an invitation list that a TableSorter can order: it compares itself with another row
 * by the value in the given column.
 */
public interface InviteListRow {

	/**
	 * @return a negative number, zero or a positive number as this row comes before, together
	 *         with or after the other row in the given order
	 */
	int compareWith(InviteListRow other, int column, boolean ascending);
}
