/*
 * When the private radio becomes selected, switches the dialog to PRIVATE and refreshes it; the
 * deselection event is skipped by the check.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PrivateAccessListener extends SelectionAdapter {

  final CreateGroupDialog panel;

  PrivateAccessListener(CreateGroupDialog panel) {
    this.panel = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    if (panel.privateRadio.getSelection()) {
      panel.updateEnabledState(AccountType.PRIVATE);
      panel.refresh();
    }
  }
}
