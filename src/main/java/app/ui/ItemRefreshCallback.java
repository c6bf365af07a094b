/*
 * Listener registered on a backup entry for one table row, in which each change notice rewrites
 * every cell of that row.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TableItem;

class ItemRefreshCallback implements ControlListener2 {

    private final TableItem item;

    private final BackupEntry row;

    final BackupOverviewTable owner;

	ItemRefreshCallback(BackupOverviewTable owner, TableItem item, BackupEntry row) {
		this.owner = owner;
		this.item = item;
		this.row = row;
	}

	@Override
    public void onChanged() {
        owner.updateRow(item, row);
    }

	@Override
    public boolean isDisposed() {
        // Turns true once the row's item is gone, as after refresh removes all items before
        // rebuilding.
        return item.isDisposed();
    }

	@Override
    public Control getControl() {
        return owner.table;
    }
}
