/*
 * Handles erase events on the overview table and stops the default text drawing in the upload
 * progress cell, leaving that cell to the paint listener.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableColumn;

class TableEventGuard implements Listener {

    final BackupOverviewTable owner;

	TableEventGuard(BackupOverviewTable owner) {
		this.owner = owner;
	}

	@Override
    public void handleEvent(Event event) {
    		TableColumn[] columns = owner.table.getColumns();
		// With a null event or column array it only logs and returns, so default drawing goes
		// ahead.
		if (event == null || columns == null) {
			BackupOverviewTable.log.error("@jordan null pointer in BackupOverviewTable event handler: event=" + event //$NON-NLS-1$
					+ " columns=" + columns); //$NON-NLS-1$
			return;
		}
    	
		// An event index past the last column is ignored.
		if (columns.length > event.index) {
            if (columns[event.index] == null || columns[event.index].getData() == null) {
            	owner.log.error("@jordan null pointer in BackupOverviewTable event handler: columns[event.index]=" + columns[event.index] //$NON-NLS-1$
            				+ " columns[event.index].getData()=" + columns[event.index].getData()); //$NON-NLS-1$
            		return;
            }

            // Suppress the default foreground drawing; the PaintItem listener draws the upload progress
            if (((OverviewColumn2) (columns[event.index].getData())).getColumnId() == OverviewColumn.UPLOAD_PROGRESS) {
                // Clearing the FOREGROUND bit keeps the placeholder text that updateCell writes
                // into this cell from showing under the progress bar.
                event.detail &= ~SWT.FOREGROUND;
            }
        }
    }
}
