/*
 * Removes the selected remote users from the friends list after a confirmation that names them. It
 * then navigates to the friends view, or to my files when the root store has no child nodes left.
 * The action is enabled only online, with a non-empty selection of remote users whose single entry
 * is linked.
 */
package app.ui;

public class RemoveFriendAction extends StatefulAction {

    public RemoveFriendAction() {
    }

    @Override
    public Action2 initFacadeOnly(MainFacade context, ViewState source) {
        return super.initStateful(context, ActionSet.FILE_REMOVE_FRIEND, source);
    }
    
    @Override
    protected void doAction(Selection target, int flags) throws ItemException {

        // Every item is cast to RemoteUser, which checkEnabled has required. The names are joined
        // with commas, as in "A, B".
        RemoteUser[] users = new RemoteUser[target.getItems().length];
        ViewItem[] items = target.getItems();
        
        String userList = null;
        for (int i = 0; i < users.length; i++) {
            users[i] = (RemoteUser) items[i].getEntity();
            if(userList == null) {
                userList = users[i].getNameString();
            } else {
                userList = userList + ", " + users[i].getNameString();
            }
        }

        boolean delete = ServiceLocator.getUi().confirm(getWindowShell(), Messages2.getString("FileRemoveFriendAction.2"),
                Messages2.getString("FileRemoveFriendAction.question", userList));
        if (delete) {
            ItemManager.getRootStore().removeFriends(users);
            // The emptiness check runs after the removal, so removing the last friend sends the
            // user to my files.
            if (ItemManager.getRootStore().getChildNodes().isEmpty())
                getMainFacade().getSessionFacade().navigateTo(Perspective.MY_FILES);
            else
                getMainFacade().getSessionFacade().navigateTo(Perspective.FRIENDS);
        }
    }

    @Override
    protected boolean checkEnabled() throws ItemException {
        Selection selection = getSelection();
        if (selection.isEmpty())
            return false;
        // Only the selection's single entry is checked for a link, while the loop below checks the
        // type of every item.
        if (!(selection.getSingleEntry() instanceof RemoteUser))
            return false;
        if (!((RemoteUser) selection.getSingleEntry()).isLinked())
            return false;
        
        ViewItem[] items = getSelection().getItems();
        for (int i = 0, c = items.length; i < c; i++) {
            ViewItem item = items[i];
            AbstractItemNode node = item.getEntity();
            if (!(node instanceof RemoteUser)) {
                return false;
            }
        }
        return App.getStore().isOnline();
    }

    @Override
    public CellValue getHelpContext() {
        return new ImageLoader("actions/cross.gif");
    }
    
}
