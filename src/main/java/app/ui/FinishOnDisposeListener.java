package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Listener called when the shell is disposed, in order to finish the operation.
 */
class FinishOnDisposeListener implements DisposeListener {
	final ExportFullPanel owner;

	/**
	 * Constructor.
	 *
	 * @param owner The panel owning the restore table
	 */
	FinishOnDisposeListener(ExportFullPanel owner) {
		this.owner = owner;
	}


	/**
	 * @see org.eclipse.swt.events.DisposeListener#widgetDisposed(org.eclipse.swt.events.DisposeEvent)
	 */
	public void widgetDisposed(DisposeEvent event) {
		// The shell can be disposed before any restore table exists, so finish() runs only when
		// one was set.
		if (null != owner.restoreTable) {
			// finish the running operation
			owner.restoreTable.finish();
		}
	}
}
