/*
 * Enables the wizard's OK button only while the recipients field is non-empty, rechecked on every
 * edit.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class MessageModifyListener implements ModifyListener {

	final InvitePanel panel;

	MessageModifyListener(InvitePanel invitePanel) {
		this.panel = invitePanel;
	}

	public void modifyText(ModifyEvent event) {
		panel.wizard.getButtonPanel().getOkButton().setEnabled(panel.recipientsField.getText().length() > 0);
	}
}
