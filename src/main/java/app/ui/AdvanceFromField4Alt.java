/*
 * Modify listener for the connect dialog's last contract-id field. Each edit refreshes the connect
 * button, and reaching exactly four characters moves focus to the user name field.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class AdvanceFromField4Alt implements ModifyListener {
  final ConnectCloudBoxDialog owner;
  AdvanceFromField4Alt(ConnectCloudBoxDialog dialog) {
    super();
    this.owner = dialog;
  }

  @Override
  public void modifyText(ModifyEvent event) {
    owner.updateConnectButton();
    if (owner.contractIdPart4.getText().length() == 4) {
      owner.userName.setFocus();
    }
  }
}
