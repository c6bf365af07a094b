/*
 * Opens a contact picker to invite people into a fixed group given through withGroup, which
 * replaces the parent's selection-based target. The action is enabled only when that group is set,
 * the store is online and the group's permissions allow inviting members.
 */
package app.ui;

public class InviteFriendsAction extends GroupAction {

    private GroupFolder group;

    public InviteFriendsAction() {
    }

    public Action2 withGroup(MainFacade mainFacade, ViewState source, GroupFolder group) {
        super.initStateful(mainFacade, ActionSet.GROUP_INVITE_FRIENDS, source);
        this.group = group;
        // The assert runs after the field is set and only when assertions are enabled. Otherwise a
        // null group reaches checkEnabled, where the parent check returns false.
        assert group != null;
        return this;
    }

    @Override
    protected void doAction(Selection selection, int flags) throws ItemException {
        GroupInviteAction dialogFacade = new GroupInviteAction(group, getMainFacade());
        ServiceLocator.getUi().showContactSelection(
                ((BrowserWindow) getMainFacade().getListener()).getControl().getShell(), dialogFacade);
    }

    @Override
    protected GroupFolder getTargetGroup() {
        return group;
    }

    @Override
    protected boolean checkEnabled() {
        try {
            if (!super.checkEnabled() || !App.getStore().isOnline()) return false;
            return getTargetGroup().getPermissions().allows(Permission.INVITE_MEMBERS);
        } catch (ItemException e) {
            return false;
        }
    }
    
    @Override
    public CellValue getHelpContext() {
        return new ImageLoader("actions/person.gif");
    }
    
}
