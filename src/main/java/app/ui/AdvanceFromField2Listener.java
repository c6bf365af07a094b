/*
 * Modify listener for the login panel's second contract-id field. Each edit clears the error and
 * refreshes the login button, and exactly four characters moves focus to the third field.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class AdvanceFromField2Listener implements ModifyListener {
  final LoginPanel owner;

  AdvanceFromField2Listener(LoginPanel loginPanel) {
    super();
    this.owner = loginPanel;
  }

  @Override
  public void modifyText(ModifyEvent event) {
    owner.clearError();
    owner.updateLoginButton();

    if (owner.contractIdPart2.getText().length() == 4) {
      owner.contractIdPart3.setFocus();
    }
  }
}
