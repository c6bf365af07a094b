package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * Submits the login form input when [Enter] is released and the OK button is
 * enabled.
 */
class EnterKeySubmitListener extends KeyAdapter {
  final LoginPanel owner;

  EnterKeySubmitListener(LoginPanel loginPanel) {
    super();
    this.owner = loginPanel;
  }

  @Override
  public void keyReleased(KeyEvent event) {
    owner.clearError();

    // The button state is refreshed first, so the isEnabled check below sees the current field
    // contents.
    owner.updateLoginButton();

    if ((event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR) && owner.okButton.isEnabled()) {
      owner.submitLogin();
    }
  }
}
