/*
 * Offers an add-to-friends command for the remote user picked in the current selection and opens a
 * friend dialog for that user. The name, the enabled check and the action all use one shared
 * target lookup, so all three agree on which user is meant.
 */
package app.ui;

public class AddToFriendsAction extends StatefulAction {

    public AddToFriendsAction() {
    }

    @Override
    public Action2 initFacadeOnly(MainFacade facade, ViewState source) {
        return super.initStateful(facade, ActionSet.USER_ADD_TO_FRIENDS, source);
    }

    @Override
    protected void doAction(Selection selection, int flags) throws ItemException, AccessDeniedException {
        RemoteUser targetUser = getTargetUser();
        AddFriendDialogFacade facade = new AddFriendDialogFacade(getMainFacade(), targetUser);
        ServiceLocator.getUi().showAction(((BrowserWindow) getMainFacade().getListener()).getControl().getShell(),
                facade);
    }

    @Override
    public String getName() {
        RemoteUser friend = getTargetUser();
        try {
            // The label names the user only when that user is not the signed-in root. An
            // ItemException while reading the name falls back to the generic label.
            if (friend != null && !ItemManager.getCurrentRoot().equals(friend)) {
                return Messages2.getString("UserAddToFreindsAction.WithName", friend.getProfileName().getPrettyName());
            }
        } catch (ItemException e) {
        }
        return super.getName();
    }

    /**
     * A multi-selection returns null. Otherwise a single selected remote user wins, and failing
     * that the selection's base entity is used when it is a remote user, so a view showing one
     * user's contents still targets that user.
     */
    private RemoteUser getTargetUser() {
        Selection selection = getSelection();
        if (selection.hasMultiple()) return null;
        if (selection.isSingle() && selection.getSingleEntry() instanceof RemoteUser) {
            return (RemoteUser) selection.getSingleEntry();
        }
        return (selection.getBaseEntity() instanceof RemoteUser) ? (RemoteUser) selection.getBaseEntity() : null;
    }

    @Override
    protected boolean checkEnabled() {
        try {
            // Each getTargetUser call repeats the selection lookup. The action needs a target and
            // an online store, and it rejects restricted, editable or blocked users. If any of
            // these checks throws, only the null and editable tests are repeated, so the action
            // can still be enabled.
            if (getTargetUser() == null || !App.getStore().isOnline())
                return false;
            if (getTargetUser().isRestricted())
                return false;
            if (getTargetUser().isEditable() || getTargetUser().isBlocked())
                return false;
            return true;
        } catch (ItemException e) {
            return getTargetUser() != null && !getTargetUser().isEditable();
        }
    }

    @Override
    public CellValue getHelpContext() {
        return new ImageLoader("actions/person.gif");
    }

}
