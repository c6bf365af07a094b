package app.ui;

/**
 * A link to the page containing shares that are accessible to the current user.
 *
 */
class FriendsLink extends ViewSnapshotBase {

    private final int index;

    /**
     * Creates a new link.
     *
     * @param title The title of the page.
     */
    protected FriendsLink(String title, int type) {
        super(title);
        this.index = type;
    }

    @Override
    public Perspective getFileSource() {
        return Perspective.FRIENDS;
    }

    @Override
    public FolderSource getItem() {
        try {
            if (false) {
                throw (ItemException) null;
            }
            // Each call creates a new context, which registers its own listener on the root store
            // for the subtree at this index.
            return new FriendsContext(ItemManager.getRootStore(), this.index);
        } catch (ItemException ex) {
            return null;
        }
    }
}
