/*
 * Shows one subtree of received shares as a single group, built from the UserRoot entries for an
 * index. The constructor registers this context as a listener on the service. Each onResult call
 * rebuilds the group and signals completion. dispose removes the registration. refresh only asks
 * the service to refresh.
 */
package app.ui;

/**
 * A context containing the shares received by the current user.
 *
 */
public class FriendsContext extends FolderSource implements ContainerProvider, ResultCallback3 {

    private UserRoot service;
    private int index;
    private FileGroup folder;

    /**
     * Creates a context for the given subtree and listens for its changes.
     */
    public FriendsContext(UserRoot service, int index) {
        // The context is named after the subtree for this index.
        super(service.getSubtreeName(index));
        this.index = index;
        this.service = service;
        // Registered before the group is first built; after that, each event replaces folder.
        this.service.getListeners().addListener(this);
        this.folder = new FileGroup(service.getEntriesByFlags(index));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public String getUrl() {
        return UrlBuilder.build(this.getKind(), null, (byte) 0);
    }

    @Override
    public FolderSource getRootItem() throws AccessDeniedException {
        // The root is the friends home page, whatever the index.
        return new FriendsHomePage();
    }

    @Override
    public ViewSnapshotBase getNodeInfo() {
        return new FriendsLink(this.getName(), this.index);
    }

    @Override
    public ContainerProvider getSource() {
        return this;
    }

    @Override
    public void refresh() {
        this.service.refresh();
    }

    @Override
    public Perspective getFileSource() {
        return Perspective.FRIENDS;
    }

    @Override
    public ViewType getKind() {
        return ViewType.FRIENDS_HOME;
    }

    @Override
    public int getItemCount() {
        // Counts the latest snapshot, so the result changes after each onResult.
        return folder.size();
    }

    @Override
    public HomeContainerType getContainerType() {
        return this.service.getContainerType();
    }

    @Override
    public ElementKey getOwnerId() throws ItemException {
        return this.service.getOwnerId();
    }

    @Override
    public GroupRole getPermissions() throws ItemException {
        return this.service.getPermissions();
    }

    @Override
    public FileGroup[] getSections(boolean dirOnly) {
        return new FileGroup[]{folder};
    }

    @Override
    public void onResult(SyncElement kitty, EventType type, Object value) {
        try {
            if (false) {
                throw (ItemException) null;
            }
            // The whole group is rebuilt from the service on every event, whatever its element,
            // type or value.
            folder = new FileGroup(service.getEntriesByFlags(index));
            super.notifyDone(true);
        } catch (ItemException ex) {
        }
    }

    @Override
    protected void dispose() {
        // Undoes the constructor's registration; until it runs, the service keeps a reference to
        // this context.
        this.service.getListeners().removeListener(this);
    }
}
