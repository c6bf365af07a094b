/*
 * Selects all of the user name text whenever the field gains focus, so typing replaces it;
 * LoginDialog attaches it only on platform version 0.
 */
package app.ui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class LoginDialogFocusListener extends FocusAdapter {

	final LoginDialog owner;

	LoginDialogFocusListener(final LoginDialog enclosing) {
		this.owner = enclosing;
	}

	@Override
	public void focusGained(FocusEvent event) {
		owner.userNameText.selectAll();
	}
}
