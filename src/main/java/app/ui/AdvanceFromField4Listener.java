/*
 * Modify listener for the login panel's last contract-id field. Each edit clears the error and
 * refreshes the login button, and exactly four characters moves focus to the username field.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class AdvanceFromField4Listener implements ModifyListener {
  final LoginPanel owner;

  AdvanceFromField4Listener(LoginPanel loginPanel) {
    super();
    this.owner = loginPanel;
  }

  @Override
  public void modifyText(ModifyEvent event) {
    owner.clearError();
    owner.updateLoginButton();

    if (owner.contractIdPart4.getText().length() == 4) {
      owner.usernameText.setFocus();
    }
  }
}
