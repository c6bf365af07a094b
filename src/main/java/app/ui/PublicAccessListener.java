/*
 * When the public radio becomes selected, switches the dialog to PUBLIC and refreshes it; the
 * deselection event is skipped by the check.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PublicAccessListener extends SelectionAdapter {
  final CreateGroupDialog panel;

  PublicAccessListener(CreateGroupDialog panel) {
    this.panel = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    if (panel.publicRadio.getSelection()) {
      panel.updateEnabledState(AccountType.PUBLIC);
      panel.refresh();
    }
  }
}
