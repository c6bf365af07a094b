/*
 * Applies a check item of the column menu to its column, so the item's checked state becomes the
 * column's visibility.
 */
package app.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MenuItem;

class ColumnToggleListener2 implements Listener {

    private final MenuItem item;

    private final OverviewColumn2 column;

    final BackupOverviewTable owner;

	ColumnToggleListener2(BackupOverviewTable owner, OverviewColumn2 column, MenuItem item) {
		this.owner = owner;
		this.column = column;
		this.item = item;
	}

	@Override
    public void handleEvent(Event event) {
        column.setVisible(item.getSelection());
        // A re-created column starts empty in every existing row, so all rows are filled again.
        owner.refreshAllRows();
    }
}
