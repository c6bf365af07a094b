/*
 * Reports active once the group name field differs from the facade's default name.
 */
package app.ui;

class NameChangedCheck implements Cancelable {

    final CreateGroupDialog owner;

    NameChangedCheck(CreateGroupDialog owner) {
        this.owner = owner;
    }
    public boolean isActive() {
        return !((CreateGroupDialogFacade) owner.getContext()).getDefaultName().equals(owner.groupNameText.getText());
    }
}
