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
        getItemList().add(new WrappedItem(source, confirm.getOwner(), new ConfirmationValue(confirm)));
    }

    @Override
    public int getItemCount() {
        return getItemList().size();
    }

    @Override
    public boolean isFull() {
        if (getItemList().size() >= 20) {
            return true;
        }
        return false;
    }

    @Override
    public int getMaxItems() {
        return 20;
    }

    @Override
    public FolderSource createChildPage() {
        return new FriendsContext(ItemManager.getRootStore(), index);
    }
}
