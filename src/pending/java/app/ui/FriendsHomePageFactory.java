package app.ui;

class FriendsHomePageFactory extends ItemLocation {

    protected FriendsHomePageFactory(String title) {
        super(title);
    }

    @Override
    public FileItem getItem() {
        try {
            return new FriendsHomePage();
        } catch (AccessDeniedException e) {
        }
        return null;
    }

    @Override
    public FileSource getFileSource() {
        return FileSource.FRIENDS;
    }
}
