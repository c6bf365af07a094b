/*
 * Live view of a folder whose root item is its containing folder, so moving to the root climbs one
 * level at a time; a recycle-bin target uses the inherited root instead.
 */
package app.ui;

/**
 * Context for a folder that navigates up through its parent folders.
 */
public class FolderContext extends LiveView {

    /**
     * Creates a new  FolderContext instance.
     */
    public FolderContext(Folder2 folder, ViewType kind, Perspective fileSource) {
        // The view type passed up is the trash view of the given kind, not the kind itself.
        super(folder, kind.getTrashView(), fileSource);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public FolderSource getRootItem() throws AccessDeniedException, ItemException, InterruptedException {
        if (getShortcutTarget() instanceof RecycleBin2) {
            return super.getRootItem();
        }
        final Folder2 containingFolder = getShortcutTarget().getAccessInfo();
        // A resolved container is used directly. Otherwise its extended info is loaded first, and
        // a ServiceException3 from that load is rethrown as StoreException2.
        if (!containingFolder.isUnresolved(false)) {
            return new FolderContext(containingFolder, getKind(), getFileSource());
        }
        try {
            final Folder2 parentFolderRef = containingFolder.loadExtendedInfo();
            return new FolderContext(parentFolderRef, getKind(), getFileSource());
        } catch (ServiceException3 ex) {
            throw new StoreException2(ex);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isTopLevel() {
        return false;
    }

    @Override
    public ViewSnapshotBase getNodeInfo() {
        return new FolderLinkItem(getTitle(), source, folderRef, getKind(), getFileSource());
    }
}
