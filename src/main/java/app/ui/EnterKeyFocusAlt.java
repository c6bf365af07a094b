/*
 * Key listener for the connect dialog. Every key release refreshes the connect button, and
 * releasing Enter (SWT.CR only) moves focus to the password field.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class EnterKeyFocusAlt extends KeyAdapter {
  final ConnectCloudBoxDialog owner;
  EnterKeyFocusAlt(ConnectCloudBoxDialog dialog) {
    super();
    this.owner = dialog;
  }

  @Override
  public void keyReleased(KeyEvent event) {
    owner.updateConnectButton();
    if (event.keyCode == SWT.CR) {
      owner.password.setFocus();
    }
  }
}
