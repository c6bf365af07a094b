/*
 * Full view of an entry's recently viewed items. The constructor derives the view type from the
 * perspective and submits a recents request with this object as the listener. setKeys later builds
 * one group of links under the entry's key and signals completion; until then the context has no
 * groups and a count of zero. Errors are passed to setError as well as logged. getRootItem picks a
 * home context by whether the entry is the current root, has a group-type key, or is another user.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * A context containing the recently viewed files.
 *
 */
public class UserRecentsContext extends FolderSource implements ContainerProvider, KeyListener2 {

    private ViewType recentType;
    /**
     * Null until setKeys runs; listChildren and getItemCount treat null as empty.
     */
    private FileGroup recentFolder;
    private SecuredEntry user;

    /**
     * Creates a new context showing the last viewed items.
     */
    public UserRecentsContext(SecuredEntry user, Perspective source) throws ItemException {
        // The title includes the entry's display name.
        super(Messages2.getString("RecentlyItemsContext.RecentlyViewedWithName", user.getDisplayName()));
        this.user = user;
        // Each of the three supported perspectives maps to its own recent view type.
        switch (source) {
            case MY_FILES:
                this.recentType = ViewType.MY_FILES_RECENT;
                break;
            case FRIENDS:
                this.recentType = ViewType.FRIEND_RECENT;
                break;
            case GROUPS:
                this.recentType = ViewType.MY_GROUP_RECENT;
                break;
            default:
                // Other perspectives stop here only when assertions are enabled; otherwise
                // recentType stays null.
                assert false : source;
                break;
        }
        // Fetching starts as soon as the context is built. Results arrive in setKeys or in
        // one of the error callbacks.
        new RecentsRequest(SharedProxyManager.getInstance()).submitElement(this, user.getKey(), 1000);
    }

    @Override
    public FolderSource getRootItem() throws ItemException, InterruptedException {
        // Compares by identity with the current root, not with equals.
        if (this.user == ItemManager.getCurrentRoot()) {
            return new MyFilesPage();
        } else if ((user.getKey().isTypeTwelveOrThirteen())) {
            // Type-twelve-or-thirteen keys are treated as group folders and cast to GroupFolder.
            return new ContentView((GroupFolder) user, user.getDefaultView(), user.getDefaultView().getSection());
        } else {
            return new NameSortedContext((RemoteUser) user, user.getDefaultView(), user.getDefaultView().getSection());
        }
    }

    @Override
    public void onError(ChainedIOException ex) {
        super.setError(ex);
        log.warn("Could not fetch recents", ex);
    }

    @Override
    public void onRemoteError(SerializableException remoteFault) {
        super.setError(remoteFault);
        log.error("", remoteFault);
    }

    @Override
    public FolderSource getChild(String textValue, byte item) throws AccessDeniedException {
        // Searches from this view are limited to the entry's key.
        return new LocalSearchContext(textValue, getFileSource(), item, this.user.getKey());
    }

    @Override
    public Folder2 getShortcutTarget() {
        return this.user;
    }

    @Override
    public ViewSnapshotBase getNodeInfo() {
        // The link keeps only the name, section and key; LazyFolderLink builds a new context from
        // them, which requests recents again.
        return new LazyFolderLink(getName(), recentType.getSection(), this.user.getKey());
    }

    @Override
    public ContainerProvider getSource() {
        return this;
    }

    @Override
    public Perspective getFileSource() {
        return recentType.getSection();
    }

    @Override
    public ViewType getKind() {
        return recentType;
    }

    @Override
    public String getUrl() throws ItemException {
        return this.user.getUrl();
    }

    @Override
    public ElementKey getOwnerId() {
        return ElementKey.ROOT_NINE;
    }

    @Override
    public GroupRole getPermissions() {
        return GroupRole.READER;
    }

    @Override
    public HomeContainerType getRights() {
        return null;
    }

    @Override
    public HomeContainerType getContainerType() {
        return getRights();
    }

    @Override
    public FileGroup[] getSections(boolean dirOnly) {
        // Same as listChildren, so there are no sections until setKeys runs.
        return listChildren(dirOnly);
    }

    @Override
    public void setKeys(final ElementKey[] groupIds, final ElementKey[] ids) {
        final ElementKey parentId = this.user.getKey();
        List<Item> recentsFolderItems = new ArrayList<Item>();
        // An empty id list still replaces the group with an empty one and signals completion.
        for (ElementKey currentId : ids) {
            // Each link pairs the entry's key, as parent, with one recent id.
            recentsFolderItems.add(new Link4(this.getSource(), new Link6(parentId, currentId)));
        }
        // A plain FileGroup, so unlike RecentlyViewedContext it offers no view of its own.
        this.recentFolder = new FileGroup(Messages2.getString("RecentItemsContext.RecentlyViewed"), recentsFolderItems, true);
        super.notifyDone(true);
    }

    @Override
    public FileGroup[] listChildren(boolean dirOnly) {
        if (this.recentFolder == null) {
            return new FileGroup[0];
        }
        return new FileGroup[]{this.recentFolder};
    }

    @Override
    public int getItemCount() {
        return this.recentFolder == null ? 0 : this.recentFolder.size();
    }
}
