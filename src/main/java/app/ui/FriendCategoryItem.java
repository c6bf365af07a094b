/*
 * Menu item that adds the selected friends to one friend category, or removes them from it, by the
 * category's index in the root store. configureItem or configureNew must run first to set the
 * label, the index and the friends. On invoke, the friends' ids are sent as one bulk message and
 * awaited, then a success message is shown. isToggleable is true only when every friend is already
 * in the category. That choice decides between the add and the remove branch.
 */
package app.ui;

import java.util.HashSet;

class FriendCategoryItem extends Action2 {
    int index;
    private Item[] friends;

    FriendCategoryItem() {
        super();
    }

    /**
     * The label comes from the root store's subtree name at idx, and the same idx becomes the
     * category index.
     */
    final Action2 configureItem(MainFacade facade, ViewState state,
        Item[] friendIds, UserRoot rootStore, int idx) {
        super.initFacade(facade, rootStore.getSubtreeName(idx), state);
        this.index = idx;
        this.friends = friendIds;
        return this;
    }

    public Action2 configureNew(MainFacade facade,
        ViewState state, Item[] friendIds) {
        super.initFacade(facade, Messages2.getString("FriendListMenu.New"), state);
        this.friends = friendIds;
        // -1 marks a category that does not exist yet. A subclass sets the real index before
        // running the inherited doAction.
        this.index = -1;
        return this;
    }

    @Override
    protected void doAction(Selection selection, int item) throws ItemException, TaskAbortException,
            ErrorEvent {
        assert index > 0;

        String listName = ItemManager.getRootStore().getSubtreeName(index);

        // Duplicate ids collapse here, so the count passed to buildMessage can be smaller than
        // friends.length.
        HashSet keys = new HashSet<>(friends.length);
        for (Item friend : friends) {
            keys.add(friend.getId());
        }

        try {
            // When not every friend is in the category yet, the flag is true and the add title and
            // messages are used.
            boolean removeRight = !isToggleable();
            BulkMessage cmd = new BulkMessage(keys, index, removeRight);
            cmd.watch();
            cmd.awaitExecution();
            String message = buildMessage(selection, keys.size(), removeRight, listName);
            String title;
            if (removeRight) {
                title = Messages2.getString("UserSetFriendCategorySubmenu.AddList.Title");
            } else {
                title = Messages2.getString("UserSetFriendCategorySubmenu.RemoveList.Title");
            }
            ServiceLocator.getUi().showSuccess(getWindowShell(), title, message);
        } catch (NotLoggedInException e) {
            throw new ItemException(e);
        } catch (CacheException e) {
            throw wrapException(e);
        }
    }

    /**
     * A count of 1 names the first selected entry. Larger counts show the number of selected view
     * items, not the number of distinct keys.
     */
    private String buildMessage(Selection selection, int count, boolean removeRight, String listName) throws CacheException, ItemException {
        assert count > 0;
        if (removeRight) {
            if (count == 1) {
                return Messages2.getString("UserSetFriendCategorySubmenu.AddList.Single", selection
                    .getEntries()[0].getDisplayName(), listName);
            } else {
                return Messages2.getString("UserSetFriendCategorySubmenu.AddList.Plural", selection
                    .getItems().length, listName);
            }
        } else {
            if (count == 1) {
                return Messages2.getString("UserSetFriendCategorySubmenu.RemoveList.Single", selection
                    .getEntries()[0].getDisplayName(), listName);
            } else {
                return Messages2.getString("UserSetFriendCategorySubmenu.RemoveList.Plural", selection
                    .getItems().length, listName);
            }
        }
    }

    @Override
    public boolean checkEnabled() {
        return index != 0;
    }

    /**
     * Returns false as soon as a friend has no entry or lacks the category bit, and also on an
     * ItemException. With no friends the loop never runs and the result is true.
     */
    @Override
    public boolean isToggleable() {
        try {
          Undeclared.mayThrow(ItemException.class);
            ItemList list = ItemManager.getRootStore().getFolder().getState();
            for (Item cur : friends) {
                AclEntry2 entry = list.findEntry(cur.getId());
                if (entry == null || !entry.isBitSet(index)) {
                    return false;
                }
            }
        } catch (ItemException e) {
            return false;
        }

        return true;
    }
}
