/*
 * When the business radio becomes selected, switches the dialog to the BUSINESS account type,
 * focuses the group code field and refreshes the dialog.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class BusinessAccessListener extends SelectionAdapter {

  final CreateGroupDialog panel;

  BusinessAccessListener(CreateGroupDialog panel) {
    this.panel = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    // SWT radios also fire on deselection, so this check skips the event for the radio being
    // turned off.
    if (panel.businessGroupRadio.getSelection()) {
      panel.updateEnabledState(AccountType.BUSINESS);
      panel.groupCodeText.setFocus();
      panel.refresh();
    }
  }
}
