/*
 * When the folder field loses focus, copies its text as the name into the dialog's
 * CreateFolderAction3 context, then calls onChanged so the dialog reacts to it.
 */
package app.ui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class FocusLostSaveListener extends FocusAdapter {
final SynchronizeFolderDialog owner; // $codepro.audit.disable

	FocusLostSaveListener(SynchronizeFolderDialog owner) {
	this.owner = owner;
	}

	@Override
	public void focusLost(FocusEvent e) {
		((CreateFolderAction3) owner.getContext()).setName(owner.folderField.getText());
		owner.onChanged();
	}
}
