/*
 * Holds the values needed to rebuild one page of a group folder's members in the groups
 * perspective: the owner reference, the folder key, the offset, the total and a show-all flag.
 * Each call to getItem resolves the owner through ItemManager, casts the result to GroupFolder,
 * and builds a fresh GroupMembersPage from the stored values.
 */
package app.ui;

class GroupsFolderNode extends ViewSnapshotBase {

    private final ElementKey ownerUserRef;
    private final ElementKey folderKey;
    private final int total;
    private final int offset;
    private final boolean showAll;

    protected GroupsFolderNode(String name, ElementKey ownerUserRef, ElementKey folderKey, int offset, int total, boolean showAll) {
        super(name);
        this.ownerUserRef = ownerUserRef;
        this.folderKey = folderKey;
        this.offset = offset;
        this.total = total;
        this.showAll = showAll;
    }

    @Override
    public Perspective getFileSource() {
        return Perspective.GROUPS;
    }

    @Override
    public FolderSource getItem() {
        return new GroupMembersPage((GroupFolder)ItemManager.getInstance().getItemRef(new KeyPair(ownerUserRef)), getName(), folderKey, offset, total, showAll);
    }

}
