/*
 * Key listener that updates the OK button's state on every key press and submits the login on
 * Enter or keypad Enter when OK is enabled.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class EnterKeyHandler extends KeyAdapter {
	final LoginPanel loginPanel;

	EnterKeyHandler(LoginPanel panel) {
		loginPanel = panel;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		loginPanel.updateLoginButton();
		if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
			if (loginPanel.okButton.isEnabled())
				loginPanel.submitLogin();
		}
	}
}
