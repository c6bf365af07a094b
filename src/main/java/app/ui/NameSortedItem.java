/*
 * Link that rebuilds a NameSortedContext from a stored view type and user key, using the view
 * type's section as the file source. A lookup failure or an interruption turns into a null item.
 */
package app.ui;

/**
 * Link that recreates a {@link NameSortedContext}.
 */
class NameSortedItem extends ViewSnapshotBase {

    private final ViewType viewType;
    private final ElementKey key;

    /**
     * Creates a new  NameSortedItem instance.
     */
    protected NameSortedItem(ViewType viewType, String name, ElementKey key) {
        super(name);
        this.viewType = viewType;
        this.key = key;
    }

    /**
     * Resolves the user and recreates the context for it.
     */
    public NameSortedContext resolveContext() {
        try {
            // The same key is passed as both the parent and the item key.
            final RemoteUser user = (RemoteUser) ItemManager.getInstance().getItemRefForParent(key, key);
            user.getChildAt(1000);
            return new NameSortedContext(user, this.viewType, this.viewType.getSection());
        } catch (InterruptedException e) {
            // Restores the interrupt flag; like an ItemException, this leaves getItem returning
            // null.
            Thread.currentThread().interrupt();
            return null;
        } catch (ItemException ex) {
            return null;
        }
    }

    @Override
    public Perspective getFileSource() {
        return this.viewType.getSection();
    }

    @Override
    public FolderSource getItem() {
        return resolveContext();
    }
}
