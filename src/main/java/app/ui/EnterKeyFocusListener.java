package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * Moves the focus to the password field when [Enter] is released.
 */
class EnterKeyFocusListener extends KeyAdapter {
  final LoginPanel owner;

  EnterKeyFocusListener(LoginPanel loginPanel) {
    super();
    this.owner = loginPanel;
  }

  @Override
  public void keyReleased(KeyEvent event) {
    owner.clearError();
    owner.updateLoginButton();
    // Both the main and the keypad Enter keys count. Other keys only refresh the error and button
    // state.
    if (event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR) {
      owner.passwordText.setFocus();
    }
  }
}
