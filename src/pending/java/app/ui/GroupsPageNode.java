package app.ui;

class GroupsPageNode extends ItemLocation {

    protected GroupsPageNode(String name) {
        super(name);
    }

    @Override
    public FileItem getItem() {
        try {
            // Returns null instead of throwing when the user is not logged in.
            return new GroupsPage();
        } catch (AccessDeniedException e) {
            return null;
        }
    }

    @Override
    public FileSource getFileSource() {
        return FileSource.GROUPS;
    }

}
