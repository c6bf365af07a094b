/*
 * Rebuilds a FriendsHomePage on demand, returning null when access is denied.
 */
package app.ui;

class FriendsHomePageFactory extends ViewSnapshotBase {

    protected FriendsHomePageFactory(String title) {
        super(title);
    }

    @Override
    public FolderSource getItem() {
        try {
            return new FriendsHomePage();
        } catch (AccessDeniedException e) {
        }
        return null;
    }

    @Override
    public Perspective getFileSource() {
        return Perspective.FRIENDS;
    }
}
