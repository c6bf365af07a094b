package app.ui;

/**
 * Context for a user's files, sorted by name.
 */
public class NameSortedContext extends AbstractRecentsContext {

    /**
     * Creates a new  NameSortedContext instance.
     */
    public NameSortedContext(RemoteUser n, ViewType kind, Perspective source) throws InterruptedException {
        super(n, source, kind);
    }

    public NameSortedItem createNameLink() {
        // The link keeps only the kind, title and key, so the user is resolved again when it is
        // followed.
        return new NameSortedItem(getKind(), this.getTitle(), getShortcutTarget().getKey());
    }

    @Override
    public SortKey getSortOrder() {
        return SortKey.NAME;
    }

    @Override
    public ViewSnapshotBase getNodeInfo() {
        return createNameLink();
    }
}
