package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class EnterKeySubmitAlt extends KeyAdapter {
  final ConnectCloudBoxDialog owner;
  EnterKeySubmitAlt(ConnectCloudBoxDialog dialog) {
    super();
    this.owner = dialog;
  }

  @Override
  public void keyReleased(KeyEvent event) {
    owner.updateConnectButton();
    // Enter submits only when the footer reports it can close. Errors from beforeExecute are shown in
    // the dialog.
    if ((event.keyCode == SWT.CR) && owner.getContext().getFooter().isCloseable()) {
      try {
        owner.beforeExecute();
      } catch (ErrorEvent e) {
        owner.showError(e);
      } catch (InterruptedException ignored) {
      }
    }
  }
}
