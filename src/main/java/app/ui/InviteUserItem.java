/*
 * Represents one entry of the invite submenu, standing for a group and the selected users who are
 * not yet its members. It shows the group's name and thumbnail and opens the invite dialog for
 * those users. It is enabled only while at least one user is left to invite.
 */
package app.ui;

import java.util.ArrayList;

class InviteUserItem extends Action2 {

    private final GroupFolder group;
    private final ArrayList targets;
    final InviteUsersMenu menu;

    InviteUserItem(InviteUsersMenu menu, GroupFolder group, ArrayList members) {
        this.menu = menu;
        this.group = group;
        targets = members;
    }

    @Override
    public CellValue getHelpContext() {
        return FileIcons.getThumbnail(group, false);
    }

    @Override
    protected void doAction(Selection selection, int flags) throws ItemException {
        InviteToGroupFacade facade = new InviteToGroupFacade(group, targets);
        ServiceLocator.getUi().showInviteToGroup(getWindowShell(), facade);
    }

    @Override
    protected boolean checkEnabled() {
        if (targets.size() > 0)
            return true;
        return false;
    }

    @Override
    public String getName() {
        try {
            // This blocks for up to the 1000 passed to waitLoaded. Load errors give the
            // unavailable name, and an interrupt restores the flag and yields an ellipsis.
            group.waitLoaded(1000);
            return group.getNameString();
        } catch (ItemException | AppException e) {
            return DialogMessages.unavailableName;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return "...";
    }

}
