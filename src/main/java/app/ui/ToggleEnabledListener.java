/*
 * Enables or disables the secret-link text, change-link item and both join radios together to
 * match the enable-secret-link checkbox, so these controls are usable only while it is ticked.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToggleEnabledListener extends SelectionAdapter {
  final CreateGroupDialog panel;

  ToggleEnabledListener(CreateGroupDialog createGroupDialog) {
    panel = createGroupDialog;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    setControlsEnabled(panel.enableSecretLinkCheck.getSelection());
  }

  private void setControlsEnabled(boolean enabled) {
    panel.secretLinkText.setEnabled(enabled);
    panel.changeLinkItem.setEnabled(enabled);
    panel.anyoneCanJoinButton.setEnabled(enabled);
    panel.adminConfirmButton.setEnabled(enabled);
  }
}
