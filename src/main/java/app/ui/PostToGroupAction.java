/*
 * Builds the post-to-group submenu, with one sorted PostToGroupSubmenuAction for each member group
 * that the visibility filter accepts. It is enabled only when groups exist and the selection is
 * non-empty, has no special entry, and every item can be moved.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents the post to groups submenu.
 */
public class PostToGroupAction extends AdminAction implements StateChangeListener {
    /**
     * Filter consulted for each group in getChildren; it receives this action as its state
     * listener.
     */
    private VisibilityPolicy groupFilter = new VisibilityFilter(null, this, false);


    @Override
    public AdminAction createSubmenu(final MainFacade mfacade,
            final ViewState selectionSource) {
        return super.initSubmenu(mfacade, ActionSet.FILE_POST_TO_GROUP, selectionSource);
    }

    @Override
    public MainFacade getMainFacade() {
        return super.getMainFacade();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean checkEnabled() throws ItemException {
        if (!ItemManager.getRootStore().getGroupNodes().isEmpty() && !getSelection().isEmpty()
                && !getSelection().hasSpecialEntry()) {
            // A single immovable item disables the whole submenu.
            for (final ViewItem vf : getSelection().getItems()) {
                if (!vf.canMove()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings({ "unchecked", "synthetic-access" })
    @Override
    public List getChildren() {
        final List<Item> groups = ItemManager.getRootStore().getMembers();
        // Resolves all members in one call before each is resolved to a GroupFolder below.
        Item.resolveAll(groups);
        final List nonEmpty = new ArrayList();
        for (final Item g : groups) {
            // The cast assumes every member resolves to a GroupFolder.
            final GroupFolder group = (GroupFolder) g.resolveNode();
            if (groupFilter.isSelectable(g, group)) {
                nonEmpty.add(new PostToGroupSubmenuAction()
                        .createGroupSubmenu(getMainFacade(),
                                getSelectionSource(), (group)));
            }
        }
        Collections.sort(nonEmpty);
        return nonEmpty;
    }

    /**
     * Upload and family state changes are ignored.
     */
    @Override
    public void onUploadState(UploadMode uploadMode) {
    }

    @Override
    public void onFamilyState(UploadMode familyMode) {
    }
}
