/*
 * When selected, asks the dialog to choose a folder for the entry and stores the result as its
 * local path.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TextChangeListener extends SelectionAdapter {

	private final SyncEntry setting;

	final SynchronizeFoldersDialog owner;

	TextChangeListener(SynchronizeFoldersDialog owner, final SyncEntry setting) {
		this.owner = owner;
		this.setting = setting;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		final String oldValue = setting.getLocalPath();
		final String newValue = owner.chooseFolder(setting);
		// This compares references, not contents, so a new String equal to the old path is still
		// stored.
		if (newValue != oldValue)
			setting.setLocalPath(newValue);
	}

}
