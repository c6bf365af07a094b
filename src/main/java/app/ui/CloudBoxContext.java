/*
 * Presents the CloudBox home as a single group of items, drawn from one of two sources chosen by
 * Flags.restoreMode. Normally the items are the root store's writable nodes. In restore mode they
 * are the contents of the one repository folder found under the user's CloudBox folder. getSource,
 * getSections and refresh each test the flag again and use cloudBoxSource when it is on, so they
 * depend on that field having been filled at construction under the same flag.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * A context containing the files on the user's CloudBox.
 *
 */
public class CloudBoxContext extends FolderSource implements ContainerProvider {

    /**
     * Set only when restoreMode is on at construction. Otherwise null, and every path uses the root
     * store instead.
     */
    private CloudBox cloudBoxSource;

    /**
     * Initializes an empty context.
     */
    public CloudBoxContext() {
        if (Flags.restoreMode) {
            // Looked up by the configured user id and cast to CloudBox.
            cloudBoxSource = (CloudBox) ItemManager.getInstance().getFolderRef(Services2.getConfig().getUserId());
        }
    }

    @Override
    public ViewSnapshotBase getNodeInfo() {
        return new CloudBoxLink(Perspective.CLOUDBOX.getName());
    }

    @Override
    public ContainerProvider getSource() {
        if (Flags.restoreMode) {
            return cloudBoxSource;
        } else {
            return this;
        }
    }

    @Override
    public Perspective getFileSource() {
        return Perspective.CLOUDBOX;
    }

    @Override
    public ViewType getKind() {
        return ViewType.CLOUDBOX_HOME;
    }

    @Override
    public String getUrl() {
        return UrlBuilder.build(ViewType.CLOUDBOX_HOME, null, (byte) 0);
    }

    @Override
    public int getItemCount() {
        // Always one, matching the single group returned by getSections.
        return 1;
    }

    @Override
    public ElementKey getOwnerId() throws ItemException {
        return ItemManager.getRootStore().getOwnerId();
    }

    @Override
    public GroupRole getPermissions() {
        // Read-only role whichever source is in use.
        return GroupRole.READER;
    }

    @Override
    public FileGroup[] getSections(boolean dirOnly) throws ItemException {
        List items = new ArrayList();
        if (!Flags.restoreMode) {
            // Each writable node id becomes a wrapped item with no parent.
            for (Object id : ItemManager.getRootStore().getWritableNodes()) {
                items.add(new WrappedItem(null, (ElementKey) id));
            }
        } else {
            try {
                // Children are filtered by type code 26, and the result is used only when exactly
                // one child matches; zero or several matches leave the group empty.
                List<Item> kids = cloudBoxSource.listChildrenById(false, new byte[]{26});
                if (kids.size() == 1) {
                    Folder2 repository = (Folder2) kids.get(0).resolveNode();
                    repository.getChildAt(0);
                    // Adds the repository's children, filtered by TypeCodes.simpleTypes.
                    items.addAll(repository.listChildrenById(false, TypeCodes.simpleTypes));
                }
            } catch (InterruptedException ex) {
                // Restores the interrupt flag; the group returned holds whatever was added before
                // the interruption.
                Thread.currentThread().interrupt();
            }
        }

        // Both paths return exactly one group, which matches getItemCount.
        return new FileGroup[]{new FileGroup(items)};
    }

    @Override
    public HomeContainerType getContainerType() {
        return HomeContainerType.CLOUDBOX_HOME;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canRefresh() {
        // Tells callers that refresh is not offered, though refresh still reloads the source when
        // it is called directly.
        return false;
    }

    @Override
    public void refresh() {
        // Refreshes whichever source getSections reads from under the same flag.
        if (Flags.restoreMode) {
            cloudBoxSource.refresh();
        } else {
            ItemManager.getRootStore().refresh();
        }
    }
}
