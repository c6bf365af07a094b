/*
 * Copies the name field's full text into the recovery facade on every edit, so the facade holds
 * exactly what is currently typed.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

class NameModifyListener implements ModifyListener {
	final TextFieldPage owner;
	private final PasswordRecoveryStep model;
	private final Text text;

	NameModifyListener(TextFieldPage owner, PasswordRecoveryStep model, Text text) {
		this.owner = owner;
		this.model = model;
		this.text = text;
	}

	public void modifyText(ModifyEvent e) { 
		model.getRecoveryFacade().setName(text.getText());
	}
}
