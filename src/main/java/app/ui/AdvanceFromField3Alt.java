/*
 * Modify listener for the connect dialog's third contract-id field. Each edit refreshes the
 * connect button, and reaching exactly four characters moves focus to the fourth field.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class AdvanceFromField3Alt implements ModifyListener {

  final ConnectCloudBoxDialog owner;
  AdvanceFromField3Alt(ConnectCloudBoxDialog dialog) {
    super();
    this.owner = dialog;
  }

  @Override
  public void modifyText(ModifyEvent event) {
    owner.updateConnectButton();
    if (owner.contractIdPart3.getText().length() == 4) {
      owner.contractIdPart4.setFocus();
    }
  }
}
