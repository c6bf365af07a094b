/*
 * Forwards clicks on the local folder button to the page, which opens the directory chooser and
 * enables the remote row on success.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Local folder selection button.
 */
class LocalFolderSelectListener extends SelectionAdapter {

	final CreateSynchronizationPage dialog;

	LocalFolderSelectListener(CreateSynchronizationPage dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		dialog.selectLocalFolder();
	}
}
