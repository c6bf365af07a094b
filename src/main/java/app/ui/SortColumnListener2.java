/*
 * Handles clicks on a column header by updating the table's sort indicator and the pane's signed
 * sort key, then telling the pane to redraw.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableColumn;

class SortColumnListener2 extends SelectionAdapter
{
	final DownloadsPane panel;
	private final TableColumn column;
	private final int columnIndex;

	SortColumnListener2(DownloadsPane pane, TableColumn tableColumn, int index)
	{
		this.panel = pane;
		this.column = tableColumn;
		this.columnIndex = index;
	}

	@Override
	public void widgetSelected(SelectionEvent event)
	{
		this.panel.table.setSortColumn(this.column);
		if (this.panel.sortColumn == this.columnIndex)
		{
			// A second click on the same column negates the key: index 2 gives 2, then -2, then 2
			// again. Index 0 cannot be negated, so its key stays 0 and the arrow stays down.
			this.panel.sortColumn = -this.columnIndex;
		}
		else
		{
			this.panel.sortColumn = this.columnIndex;
		}

		// A non-negative key shows a down arrow and a negative key shows an up arrow.
		this.panel.table.setSortDirection(this.panel.sortColumn >= 0 ? SWT.DOWN
				: SWT.UP);
		// The pane then rebuilds its rows; TableRefreshTask passes sortColumn to the presenter's
		// getItems.
		this.panel.onChanged();
	}
}
