package app.ui;

import java.util.Arrays;
import java.util.List;

/**
 * Submenu that lists every friend category of the root store, then an item that does nothing, then
 * an entry to create a new category. With 3 categories the list has 5 entries: indices 0–2 are
 * categories, 3 is the empty item and 4 is the create entry.
 */
public class UserSetFriendCategorySubmenu extends AdminAction {
    @Override
    public AdminAction createSubmenu(MainFacade facade, ViewState state) {
        return super.initSubmenu(facade, ActionSet.USER_SET_FRIEND_CATEGORY, state);
    }

    @Override
    public List getChildren() {
        UserRoot rootStore = ItemManager.getRootStore();
        int count = rootStore.getCount();
        Action2[] result = new Action2[count + 2];
        Item[] friends = getSelection().getNodes();
        for (int i = 0; i < count; i++) {
            result[i] = new FriendCategoryItem().configureItem(getMainFacade(), getSelectionSource(), friends, rootStore, i);
        }
        result[count] = new EmptyMenuItem().initFacadeOnly(getMainFacade(), getSelectionSource());
        result[count + 1] = new CreateFriendCategoryItem(this).configureNew(getMainFacade(), getSelectionSource(), friends);

        return Arrays.asList(result);
    }

    /**
     * Enabled only for a non-empty selection in which every item's listener is a
     * ConfirmationValue.
     */
    @Override
    protected boolean checkEnabled() {
        Selection selection = getSelection();
        if (selection.isEmpty()) {
            return false;
        }

        for (ViewItem cur : selection.getItems()) {
            if (!(cur.getItem().getListener() instanceof ConfirmationValue)) {
                return false;
            }
        }

        return true;
    }
}
