/*
 * Opens an access-control password dialog for the group being created, stores the result on the
 * facade and refreshes the dialog. A name error is shown in the dialog; a TaskAbortException skips
 * setPassword, so the facade keeps its old password.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SetPasswordListener extends SelectionAdapter {
  final CreateGroupDialog panel;
  private final CreateGroupDialogFacade group;

  SetPasswordListener(CreateGroupDialog group, CreateGroupDialogFacade facade) {
    super();
    panel = group;
    this.group = facade;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    try {
      Password password = createPassword(group);
      group.setPassword(password);

      panel.refresh();
    } catch (InvalidFileNameException e) {
      panel.showError(new ErrorEvent(e));
    } catch (TaskAbortException e) {
      // don't care
    }
  }

  private Password createPassword(CreateGroupDialogFacade group) throws TaskAbortException, InvalidFileNameException {
    // The facade formats the typed name, which then serves as both the dialog's path and its
    // title.
    String groupName = ((CreateGroupDialogFacade) panel.getContext()).formatName(panel.groupNameText.getText(), true);
    AccessControlPasswordFacade passwordFacade = new PasswordDialog(this, new Path(groupName),
        group.getPassword(), groupName);
    AccessControlDialog dialog = new AccessControlDialog(panel.getShell(), passwordFacade);

    // onFinish runs after open returns, and the password is read from the facade only after both.
    dialog.open();
    dialog.onFinish();
    return passwordFacade.getPassword();
  }
}
