/*
 * Holds friend entries for one subtree section, keeping the subtree index so getFileItem can open
 * a FriendsContext for it.
 */
package app.ui;

class FriendsSection extends FileGroup {

    final FriendsHomeContainer container;

    private final int index;

    public FriendsSection(FriendsHomeContainer container, String label, int index) {
        super(label);
        this.container = container;
        this.index = index;
    }

    public void addItem(ContainerProvider source, AclEntry2 confirm) {
        // The wrapped item is keyed by the entry's owner, with the entry itself carried as a
        // ConfirmationValue.
        getItemList().add(new WrappedItem(source, confirm.getOwner(), new ConfirmationValue(confirm)));
    }

    @Override
    public int getFirstIndex() {
        return getItemList().size();
    }

    @Override
    public boolean hasView() {
        // Holding 20 or more items counts as having a view, matching the fixed last index of 20.
        if (getItemList().size() >= 20) {
            return true;
        }
        return false;
    }

    @Override
    public int getLastIndex() {
        return 20;
    }

    @Override
    public FolderSource getFileItem() {
        return new FriendsContext(ItemManager.getRootStore(), index);
    }
}
