/*
 * Forwards a click on a results-table column header to the table's sortByColumn, using the column
 * index fixed when the listener was built.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ColumnSelectionListener extends SelectionAdapter {
	final ResultsTable owner;

	private final int index;

	ColumnSelectionListener(ResultsTable owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.sortByColumn(index);
	}
}
