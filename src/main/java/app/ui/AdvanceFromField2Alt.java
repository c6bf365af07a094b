/*
 * Modify listener for the connect dialog's second contract-id field. Each edit refreshes the
 * connect button, and reaching exactly four characters moves focus to the third field.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class AdvanceFromField2Alt implements ModifyListener {
  final ConnectCloudBoxDialog owner;
  AdvanceFromField2Alt(ConnectCloudBoxDialog dialog) {
    super();
    this.owner = dialog;
  }

  @Override
  public void modifyText(ModifyEvent event) {
    owner.updateConnectButton();
    if (owner.contractIdPart2.getText().length() == 4) {
      owner.contractIdPart3.setFocus();
    }
  }
}
