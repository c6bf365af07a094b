/*
 * Adds a recently viewed folder to a live view. The constructor may submit a recents request for
 * the node's key, with this object as the listener. A reply with ids reaches setKeys, which builds
 * a RecentlyViewedContext group of links and signals completion; listChildren then inserts that
 * group into the inherited groups. Fetch errors are only logged. The static createContext picks a
 * concrete context class from the runtime type of a root entry.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Base context that adds a folder of recently viewed items to its children.
 * </p>
 */
public abstract class AbstractRecentsContext extends LiveView implements KeyListener2 {

    /**
     * Null until setKeys receives at least one id; while it is null, listChildren returns the
     * inherited groups unchanged.
     */
    private FileGroup recentsFolder;

    public AbstractRecentsContext(SecuredEntry node, Perspective dataSource, ViewType kind) {
        super(node, kind, dataSource);
        // Whether anything is fetched depends on the session settings checked in
        // isPrefetchEnabled.
        scheduleRefresh(node.getKey());
    }

    private void scheduleRefresh(ElementKey key) {
        if (isPrefetchEnabled(key)) {
            // This instance receives the reply through setKeys, onError or onRemoteError; the 50
            // is passed to submitElement as given.
            new RecentsRequest(SharedProxyManager.getInstance()).submitElement(this, key, 50);
        }
    }

    /**
     * Type-twelve-or-thirteen keys follow the paused setting and all other keys follow the locked
     * setting; if reading the settings throws AccessDeniedException, no fetch is scheduled.
     */
    private boolean isPrefetchEnabled(ElementKey key) {
        try {
            FileFilterSettings settings = App.getSession().getDialogSettings();
            if (key.isTypeTwelveOrThirteen()) {
                return settings.getPaused();
            } else {
                return settings.getLocked();
            }
        } catch (AccessDeniedException ex) {
            return false;
        }
    }

    @Override
    public void setKeys(final ElementKey[] groupIds, final ElementKey[] ids) {
        // An empty id list leaves recentsFolder as it was and sends no notification.
        if (ids.length > 0) {
            // Each link pairs this entry's key, as parent, with one recent id.
            ElementKey parentId = this.getFileEntry().getKey();
            final List<Item> recentsFolderItems = new ArrayList<Item>();
            for (ElementKey currentId : ids) {
                recentsFolderItems.add(new Link4(this.getSource(), new Link6(parentId, currentId)));
            }

            final String folderName;

            // Type-eleven keys get the user-specific caption.
            if (this.getFileEntry().getKey().isTypeEleven()) {
                folderName = Messages2.getString("RecentItemsContext.RecentlyViewed.User");
            } else {
                folderName = Messages2.getString("RecentItemsContext.RecentlyViewed");
            }

            recentsFolder = new RecentlyViewedContext(this, folderName, recentsFolderItems, true);

            recentsFolder.setSelectable(false);
            // Completion is signalled only after recentsFolder has been assigned.
            notifyDone(true);
        }
    }

    @Override
    public FileGroup[] listChildren(boolean dirOnly) throws ItemException, AccessDeniedException, SourceException {
        FileGroup[] kidFolders = super.listChildren(dirOnly);
        if (recentsFolder != null) {
            // The group goes in at index 1, after the first inherited group, in a new array one
            // slot longer; for example, groups [A, B] become [A, recents, B].
            return ArrayUtils.insertItemAt(kidFolders, 1, recentsFolder, new FileGroup[kidFolders.length + 1]);
        }
        return kidFolders;
    }

    @Override
    public void onError(ChainedIOException ex) {
        // Only logged; recentsFolder is left as it was.
        log.warn("Could not fetch recents", ex);
    }

    @Override
    public void onRemoteError(SerializableException remoteFault) {
        log.error("", remoteFault);
    }

    /**
     * Creates a new context for a root node.
     */
    public static FolderSource createContext(SecuredEntry n) throws ItemException, InterruptedException {
        // Anything that is neither a GroupFolder nor a CloudBox is cast to RemoteUser, so other
        // entry types throw ClassCastException.
        if (n instanceof GroupFolder) {
            // Group folders get a content view built from their default view and its section.
            return new ContentView((GroupFolder) n, n.getDefaultView(), (n).getDefaultView().getSection());
        } else if (n instanceof CloudBox) {
            return new LiveView(n, ViewType.MY_FILES_FOLDER, Perspective.CLOUDBOX);
        } else if (((RemoteUser) n).isMyself()) {
            return new MyFilesPage();
        } else {
            return new NameSortedContext((RemoteUser) n, n.getDefaultView(), (n).getDefaultView().getSection());
        }
    }
}
