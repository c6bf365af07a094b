package app.ui;

/**
 * A link that recreates the recently viewed context of a user.
 *
 */
class LazyFolderLink extends ViewSnapshotBase {

    private final ElementKey itemId;
    private final Perspective type;

    /**
     * Creates a new link to a folder.
     */
    protected LazyFolderLink(String text, Perspective source, ElementKey itemId) {
        super(text);
        this.itemId = itemId;
        this.type = source;
    }

    @Override
    public Perspective getFileSource() {
        return this.type;
    }

    @Override
    public FolderSource getItem() {
        try {
            // The user is looked up again by key and must be a SecuredEntry. An ItemException
            // yields null, so callers must handle a missing item.
            return new UserRecentsContext((SecuredEntry) ItemManager.getInstance().getItemRef(new KeyPair(this.itemId)), this.type);
        } catch (ItemException ex) {
            return null;
        }
    }
}
