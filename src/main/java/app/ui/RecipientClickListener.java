/*
 * On mouse down in the recipients field, passes that field and its current caret position to the
 * invite model's selectItemAt.
 */
package app.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class RecipientClickListener extends MouseAdapter {

	final InvitePanel panel;

	RecipientClickListener(InvitePanel invitePanel) {
		this.panel = invitePanel;
	}

	@Override
	public void mouseDown(MouseEvent mouseEvent) {
		int position = panel.recipientsField.getCaretPosition();
		panel.getInviteModel().selectItemAt(panel.recipientsField, position);
	}
}
