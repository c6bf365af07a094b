/*
 * Copies the group code field into the facade on every edit, then refreshes the dialog so its
 * state reflects the new code.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class TextChangedListener implements ModifyListener {

  final CreateGroupDialog panel;

  TextChangedListener(CreateGroupDialog panel) {
    this.panel = panel;
  }

  public void modifyText(ModifyEvent e) {
    ((CreateGroupDialogFacade) panel.getContext()).setGroupCode(panel.groupCodeText.getText());
    panel.refresh();
  }
}
