package app.ui;

/**
 * Link that recreates a {@link FolderContext}.
 */
class FolderLinkItem extends ViewSnapshot {

    /**
     * Creates a new link to a folder context.
     */
    protected FolderLinkItem(String name, IdentifiedProvider source, ElementKey sourceRef, ViewType kind, Perspective parentRef) {
        super(name, source, sourceRef, kind, parentRef);
    }

    @Override
    public FolderSource getItem() {
        // A null source reference means the root store. Otherwise the folder is resolved from
        // cacheRef and sourceRef, and the cast requires a Folder2.
        final Folder2 folder = sourceRef == null ? ItemManager.getRootStore() : (Folder2) ItemManager.getInstance().getItemRefForParent(cacheRef, sourceRef);
        return new FolderContext(folder, getViewType(), getFileSource());
    }
}
