/*
 * Disables the pane's cancel, pause, open, show-in-app and show-on-disk buttons, then asks the
 * presenter to requeue every transfer. The presenter must be a DownloadsManager, or the cast
 * throws ClassCastException.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DisableControlsListener extends SelectionAdapter
{
	final DownloadsPane panel;

	DisableControlsListener(DownloadsPane pane)
	{
		this.panel = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent event)
	{
		this.panel.cancelButton.setEnabled(false);
		this.panel.pauseButton.setEnabled(false);
		this.panel.openButton.setEnabled(false);
		this.panel.showInAppButton.setEnabled(false);
		this.panel.showOnDiskButton.setEnabled(false);
		((DownloadsManager) this.panel.presenter).requeueAllTransfers();
	}
}
