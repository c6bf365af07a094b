/*
 * Builds the add-to-favorites submenu from the top-level folders of the root store's cached tree,
 * one AddToFavoritesItemAction per folder, followed by a separator and a create-folder entry under
 * the root. Enablement needs at least one unsubscribed entry and no special entry in the
 * selection.
 */
package app.ui;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Favorites action.
 * 
 */
public class AddToFavoritesSubmenuAction extends AdminAction {

    public AddToFavoritesSubmenuAction() {
        super();
    }

    @Override
    public AdminAction createSubmenu(final MainFacade mfacade,
            final ViewState selectionSource) {
        return super.initSubmenu(mfacade, ActionSet.FILE_ADD_TO_FAVORITES, selectionSource);
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    public List getChildren() throws ItemException {
        final ContainerNode folder = ItemManager.getRootStore().getCachedTree();
        final List children = folder.listVisible(false);
        // Only the favorites' own folders are targets; a file put there is none.
        children.removeIf(child -> !(child instanceof ContainerNode));
        // Two trailing slots hold the separator and the create-folder action, and Math.max keeps
        // one slot for a folder action even with no folders. With 3 folders the array has 5 slots:
        // 0 to 2 for folders, 3 for the separator, 4 for create. With none it has 3, and slot 0
        // targets the root folder itself.
        final Action2[] actions = new Action2[Math.max(1, children.size()) + 2];
        if (!children.isEmpty()) {
            int i = 0;
            for (final Iterator dir = children.iterator(); dir.hasNext(); i++) {
                actions[i] = new AddToFavoritesItemAction()
                        .createFavoriteFolder(getMainFacade(), getSelectionSource(),
                                (ContainerNode) dir.next());
            }
        } else {
            actions[0] = new AddToFavoritesItemAction().createFavoriteFolder(
                    getMainFacade(), getSelectionSource(), folder);
        }
        actions[actions.length - 2] = new EmptyMenuItem().initFacadeOnly(
                getMainFacade(), getSelectionSource());
        actions[actions.length - 1] = new CreateFolderAction2().createFolder(
                getMainFacade(), getSelectionSource(), folder);
        // Only the folder actions are sorted; the range excludes the last two slots, so they stay
        // at the bottom.
        Arrays.sort(actions, 0, actions.length - 2);
        // Arrays.asList gives a fixed-size list backed by the array.
        return Arrays.asList(actions);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean checkEnabled() {
        if (!FileActionBase.hasMatching(getSelection(), false)) {
            return false;
        }
        try {
            // A lone UserRoot selection is disabled even when it matched above.
            if (getSelection().size() == 1
                    && (getSelection().getTargetEntry() instanceof UserRoot)) {
                return false;
            }
            return !getSelection().hasSpecialEntry();
        } catch (final ItemException e) {
            return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CellValue getHelpContext() {
        return new ImageLoader("actions/star.gif"); //$NON-NLS-1$
    }
}
