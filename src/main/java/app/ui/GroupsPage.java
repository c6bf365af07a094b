/*
 * Backs the groups home view. On construction it registers itself as a listener on the session's
 * relation store and on the root store's listeners, and builds a GroupsHomeContainer over the root
 * store that supplies the view's sections. Results from the root store and sync starts pass the
 * page to its listener, if one is set, so the view can reload. dispose removes both registrations.
 * Construction fails with AccessDeniedException when nobody is logged in.
 */
package app.ui;

public class GroupsPage extends FolderSource implements ResultCallback3, SyncCallback2 {

    private RelationManager session;
    private GroupsHomeContainer container;

    public GroupsPage() throws AccessDeniedException {
        super(Perspective.GROUPS.getName());
        try {
            session = Services2.getConfig().getSession().getFileStore();
            session.addListener(this);
            
            UserRoot root = ItemManager.getRootStore();
            root.getListeners().addListener(this);
            container = new GroupsHomeContainer(root);
        } catch (NotLoggedInException e) {
            throw new AccessDeniedException(e);
        }
    }

    /**
     * Ignores the source, type and data; any result just triggers a reload through the listener.
     */
    public void onResult(SyncElement source, EventType type, Object data) {
        if (getListener() != null)
            getListener().accept(this);
    }

    public GroupsPageNode newPageNode() {
        return new GroupsPageNode(Perspective.GROUPS.getName());
    }

    @Override
    public boolean canRefresh() {
        return false;
    }

    @Override
    protected void dispose() {
        // Both the relation listener and the root-store listener are removed here.
        session.removeListener(this);
        ItemManager.getRootStore().getListeners().removeListener(this);
        super.dispose();
    }

    @Override
    public String getUrl() {
        return UrlBuilder.build(getKind(), null, (byte) 0);
    }

    public GroupsHomeContainer getContainer() {
        return container;
    }

    @Override
    public Perspective getFileSource() {
        return Perspective.GROUPS;
    }

    @Override
    public ViewType getKind() {
        return ViewType.GROUPS_HOME;
    }

    @Override
    public SortKey getSortOrder() {
        return SortKey.NAME;
    }

    /**
     * Individual sync results are ignored; only onSyncStart prompts a reload.
     */
    public void onSyncResult(ElementKey key, Relation source) {
    }

    public void onSyncStart() {
        if (getListener() != null)
            getListener().accept(this);
    }

    @Override
    public ContainerProvider getSource() {
        return getContainer();
    }

    /**
     * Returns a new node on each call, and that node can later build a fresh GroupsPage.
     */
    @Override
    public ViewSnapshotBase getNodeInfo() {
        return newPageNode();
    }
}
