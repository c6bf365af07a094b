/*
 * Works out which backup entry and field lie under a pointer position on the overview table, for
 * the tooltip support inherited from EntryPropertiesPanel. getTooltipAt finds the row at the
 * point, then tests the cell bounds of the name, local folder, size and status columns in that
 * order.
 */
package app.ui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TableItem;

class CellLocator extends EntryPropertiesPanel {

	final BackupOverviewTable owner;

	CellLocator(BackupOverviewTable owner, Control control) {
		super(control);
		this.owner = owner;
	}

	@Override
    public ObjectPair getTooltipAt(int x, int y) {
        if (owner.table.isDisposed()) {
            return null;
        }

        // getItem returns null when the point lies on no row, such as below the last one, and then
        // no pair is produced.
        TableItem item = owner.table.getItem(new Point(x, y));

        if (item != null) {
            BackupConfig sync = ((BackupEntry)item.getData()).getRoot();

            if (sync != null) {
                if (item.getBounds(OverviewColumn.NAME.getIndex()).contains(x, y)) {
                    return new ObjectPair(sync, ItemField.NAME);

                } else if (item.getBounds(OverviewColumn.LOCAL_FOLDER.getIndex()).contains(x, y)) {
                    return new ObjectPair(sync, ItemField.LOCAL_FOLDER);
                    
                } else if (item.getBounds(OverviewColumn.SIZE.getIndex()).contains(x, y)) {
                    return new ObjectPair(sync, ItemField.SIZE);
                    
                } else if (item.getBounds(OverviewColumn.STATUS.getIndex()).contains(x, y)) {
                    return new ObjectPair(sync, ItemField.STATUS);
                }
            }
        }

        // Also reached for a point on any column other than the four tested.
        return null;
    }
}
