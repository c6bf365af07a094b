/*
 * Key listener for the remember checkbox: updates the OK state on every key and submits on Enter
 * or keypad Enter when enabled.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class RememberKeyHandler extends KeyAdapter {
	final LoginPanel loginPanel;

	RememberKeyHandler(LoginPanel panel) {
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
