/*
 * Stands for the groups home in a view snapshot; getItem builds a new GroupsPage and returns null
 * when access is denied.
 */
package app.ui;

class GroupsPageNode extends ViewSnapshotBase {

    protected GroupsPageNode(String name) {
        super(name);
    }

    @Override
    public FolderSource getItem() {
        try {
            return new GroupsPage();
        } catch (AccessDeniedException e) {
            return null;
        }
    }

    @Override
    public Perspective getFileSource() {
        return Perspective.GROUPS;
    }

}
