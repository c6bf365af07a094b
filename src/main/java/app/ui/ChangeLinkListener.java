/*
 * Handles the "change" link in the login options. It opens a directory chooser that starts at the
 * current storage path, and if a folder comes back it writes it into pathLabel, which
 * beforeExecute later reads.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ChangeLinkListener extends SelectionAdapter {

	final LoginDialog owner;

	ChangeLinkListener(final LoginDialog enclosing) {
		this.owner = enclosing;
	}

	@Override
	public void widgetSelected(SelectionEvent selectionevent) {
		try {
			final String fPicked = DirectoryChooserDialog.pickDirectory(owner.optionsComposite.getShell(), owner.pathLabel.getText());
			// A null result leaves the shown path as it was.
			if (fPicked != null) {
				owner.pathLabel.setText(fPicked);
			}
		} catch (InterruptedException e) {
			//NOP
		}
	}
}
