/*
 * Submenu for one group that lists the group's child folders as PostToGroupFolderAction entries,
 * then a separator and an entry to create a new folder in the group. The submenu itself cannot be
 * run, and its label and icon come from the group.
 */
package app.ui;

import java.util.Arrays;
import java.util.List;

/**
 * Submenu listing the folders of one group to post to.
 */
public class PostToGroupSubmenuAction extends AdminAction {

    private GroupFolder group;

    public AdminAction createGroupSubmenu(final MainFacade mfacade,
            final ViewState selectionSource, final GroupFolder folder) {
        // Must run before the other methods, since they all read the group set here.
        super.createSubmenu(mfacade, selectionSource);
        this.group = folder;
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CellValue getHelpContext() {
        return FileIcons.getThumbnail(group, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List getChildren() throws ItemException {
        final AbstractItemNode[] folders = ItemManager
                .toItems(this.group.listChildrenById(false,
                        new byte[] { 15 }));
        // Two extra slots hold the separator and the create-folder entry, which always come last;
        // folder order follows the listing.
        final Action2[] child = new Action2[folders.length + 2];
        int i = 0;
        for (final AbstractItemNode dir : folders) {
            // Waits, bounded by 100, for each folder to load, then casts it to RemoteFolder.
            dir.awaitLoaded(100);
            child[i++] = new PostToGroupFolderAction().createGroupFolder(
                    getMainFacade(), getSelectionSource(), group,
                    (RemoteFolder) dir);
        }
        child[i++] = new EmptyMenuItem().initFacadeOnly(getMainFacade(),
                getSelectionSource());
        child[i] = new CreateGroupFolderAction().initCreateFolder(
                getMainFacade(), getSelectionSource(), this.group);
        return Arrays.asList(child);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isActionable() {
        // Always false; the child entries carry the actions.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        try {
            // Only the exceptions matter here, and the child is not used.
            group.getChildAt(1000);
            return Formatter.escapeAmpersand(group.getNameString());
        } catch (final ItemException e) {
            return DialogMessages.unavailableName;

        } catch (final InterruptedException e) {
            // Restores the interrupt flag and shows a placeholder label.
            Thread.currentThread().interrupt();
            return "..."; //$NON-NLS-1$
        }
    }
}
