/*
 * Lets the user create a new friend category and put the selected friends into it. The user is
 * asked for a name. A non-empty name creates the category and waits for that to finish. The
 * resulting index is stored, and the inherited doAction then adds the friends to that category.
 */
package app.ui;

class CreateFriendCategoryItem extends FriendCategoryItem {
    final UserSetFriendCategorySubmenu owner;

    CreateFriendCategoryItem(UserSetFriendCategorySubmenu owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected void doAction(Selection selection, int item) throws ItemException, TaskAbortException,
        ErrorEvent {
        String title = Messages2.getString("FriendListMenu.NewTitle");
        String prompt = Messages2.getString("FriendListMenu.NewMessage");
        String result = ServiceLocator.getUi().promptText(getWindowShell(), title, prompt, "");
        // An empty answer does nothing.
        if (result.length() > 0) {
            try {
                NameIndexAction cmd = new NameIndexAction(result);
                cmd.watch();
                cmd.awaitExecution();
                // index must be set before super.doAction, which reads it to choose the category.
                // Because isToggleable is false here, the parent always takes its add branch.
                index = cmd.getIndex();
                super.doAction(selection, item);
            } catch (NotLoggedInException e) {
                throw new ItemException(e);
            } catch (CacheException e) {
                throw wrapException(e);
            }
        }
    }

    @Override
    public boolean isToggleable() {
        return false;
    }
}
