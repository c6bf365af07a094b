/*
 * Handles header clicks for one data column. It asks the table to sort by that column, then
 * notifies the optional SortListener, which may be null.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SortColumnListener extends SelectionAdapter {

    final SortableTable table;
    private final int column;
    private final SortListener listener;


    SortColumnListener(SortableTable table, int column, SortListener l) {
        this.table = table;
        this.column = column;
        listener = l;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        table.sortByColumn(column);
        if (listener != null) {
            listener.onColumnSorted(column);
        }
    }
}
