/*
 * Modify listener for the login panel's third contract-id field. Each edit clears the error and
 * refreshes the login button, and exactly four characters moves focus to the fourth field.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class AdvanceFromField3Listener implements ModifyListener {
  final LoginPanel owner;

  AdvanceFromField3Listener(LoginPanel loginPanel) {
    super();
    this.owner = loginPanel;
  }

  @Override
  public void modifyText(ModifyEvent event) {
    owner.clearError();
    owner.updateLoginButton();

    if (owner.contractIdPart3.getText().length() == 4) {
      owner.contractIdPart4.setFocus();
    }
  }
}
