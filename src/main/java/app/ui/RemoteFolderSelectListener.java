/*
 * Forwards clicks on the remote folder button to the page, which opens the folder tree dialog and
 * stores the chosen node.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Remote folder selection button.
 */
class RemoteFolderSelectListener extends SelectionAdapter {

	final CreateSynchronizationPage dialog;

	RemoteFolderSelectListener(CreateSynchronizationPage dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		dialog.selectRemoteFolder();
	}
}
