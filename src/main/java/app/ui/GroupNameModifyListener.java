/*
 * On each edit of the name field, copies its text into the facade and reruns the dialog's refresh.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class GroupNameModifyListener implements ModifyListener {

    final CreateGroupDialog owner;

    GroupNameModifyListener(CreateGroupDialog owner) {
        this.owner = owner;
    }
    public void modifyText(ModifyEvent e) {
        ((CreateGroupDialogFacade) owner.getContext()).setGroupName(owner.groupNameText.getText());
        owner.refresh();
    }
}
