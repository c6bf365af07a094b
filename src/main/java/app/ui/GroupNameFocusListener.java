/*
 * When focus leaves the name field, copies its text into the facade and reruns the dialog's
 * refresh to update the link text and validation.
 */
package app.ui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class GroupNameFocusListener extends FocusAdapter {

    final CreateGroupDialog owner;

    GroupNameFocusListener(CreateGroupDialog owner) {
        this.owner = owner;
    }
    @Override
    public void focusLost(FocusEvent e) {
        ((CreateGroupDialogFacade) owner.getContext()).setGroupName(owner.groupNameText.getText());
        owner.refresh();
    }
}
