package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Clicklistener of the cancel button
 */
class CancelListener extends SelectionAdapter {
	final ExportFullPanel owner;

	/**
	 * Constructor.
	 *
	 * @param owner The panel owning the restore table
	 */
	CancelListener(ExportFullPanel owner) {
		this.owner = owner;
	}

	/**
	 * Cancel restore.
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	@Override
	public void widgetSelected(SelectionEvent event) {
		// Only forwards the click; the owner's restoreTable field is read at click time, so it
		// must be set by then.
		owner.restoreTable.cancel();
	}
}
