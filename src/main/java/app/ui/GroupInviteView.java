/*
 * Admin submenu for invitations. getInviteTarget resolves the selection's target entry to a
 * GroupFolder. getChildren builds two invite actions bound to that folder. checkEnabled enables
 * the menu only when a folder was found and it is invitable or grants INVITE_MEMBERS.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Action um eine Einladung zu versenden.
 * 
 */
public class GroupInviteView extends AdminAction {

    /** Erzeugt eine neue Instanz */
    @Override
    public AdminAction createSubmenu(MainFacade facade, ViewState host) {
        return super.initSubmenu(facade, ActionSet.VIEW_GROUP_INVITATION, host);
    }

    /**
     * 
     * Bestimmt den Knoten, für den eingeladen werden soll.
     * 
     * @return Knoten
     */
    private GroupFolder getInviteTarget() {
        // Null is returned when the target entry is missing, is a RecycleBin2, is trashed, or has
        // a secured entry that is not a GroupFolder. An ItemException also yields null.
        try {
            AbstractItemNode selected_obj = getSelection().getTargetEntry();

            GroupFolder target_folder = null;

            if (selected_obj != null) {
                if (!(selected_obj instanceof RecycleBin2)) {
                    if (!selected_obj.isTrashed()) {
                        SecuredEntry selected = selected_obj.getSecuredEntry();
                        if (selected instanceof GroupFolder) {
                            target_folder = (GroupFolder) selected;
                        }
                    }
                }
            }
            return target_folder;
        } catch (ItemException e) {
            return null;
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List getChildren() {
        // The target is passed as is, null included, to both actions.
        GroupFolder target = getInviteTarget();
        List actions = new ArrayList();
        actions.add(new InviteFriendsAction().withGroup(getMainFacade(), getSelectionSource(), target));
        actions.add(new InviteAction().initForGroup(getMainFacade(), getSelectionSource(), target));
        return actions;
    }

    /**
     * @see app.ui.AdminAction#checkEnabled()
     */
    @Override
    public boolean checkEnabled() {
        try {
            GroupFolder target = getInviteTarget();
            if (target != null && (target.isInvitable() || target.hasPermission(Permission.INVITE_MEMBERS))) {
                return true;
            }
            return false;
        } catch (ItemException e) {
            return false;
        }

    }

}
