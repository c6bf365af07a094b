/*
 * Wraps one model item as a display row that lazily builds and caches its bar rows, an ItemStatus
 * helper, a RequestHandler and a thumbnail image. Lifetime is reference-counted: retain raises the
 * count, and the release that brings it to zero disposes every cached resource and marks the
 * contents dirty so they are rebuilt on next use. Contents are rebuilt on the display thread
 * whenever the dirty flag has been set by markStale, resetContents or release. Opening runs
 * openSafely, then open, then openWith, which branches on restore mode, blocked state and whether
 * the element is a folder or a managed file. Most capability queries resolve the item's node and
 * turn an ItemException into a fixed default.
 */
package app.ui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Subclasses supply createRows and createContents; everything else is built on those two hooks and
 * on the resolved entity of the wrapped item.
 */
public abstract class ViewItem extends ViewItem2 implements ResultCallback3 {

    /**
     * Fixed at construction and possibly null; isSameEntry only matches when both rows hold equal
     * non-null keys.
     */
    private final TreeNode sourceKey;
    private RequestHandler display;
    /**
     * Starts UNKNOWN; getState notifies the model while it stays UNKNOWN, and getName picks the
     * full display name only when it is OK.
     */
    public LoadState state;
    private BarItem[] rows;
    private      ImageHandle contents;
    private      boolean     selected = false;
    private      FileViewer  viewer;
    /**
     * Starts true so the first getContents builds the image; refreshContents clears it, and
     * markStale, resetContents and release set it again.
     */
    private volatile boolean dirty    = true;
    /**
     * Number of retain calls not yet matched by release; the row counts as in use only while this
     * is positive.
     */
    private final AtomicInteger refCount = new AtomicInteger();
    /**
     * Created on first getActions and disposed and nulled by the last release, so a later
     * getActions makes a fresh one.
     */
    private volatile ItemStatus actions;

    public ViewItem(ItemModel parent, Item item, TreeNode sourceKey) {
        super(parent, item);
        this.sourceKey = sourceKey;
        state = LoadState.UNKNOWN;
        // The row listens to its item for results for as long as the item keeps the listener.
        item.addListener(this);
    }

    public RequestHandler getRequestHandler() {
        // Built once on first request from the item's id and reused afterwards; release does not
        // discard it.
        if (display == null) {
            display = new RequestHandler(getModel());
        }
        return display;
    }

    protected ElementKey getModel() {
        return getItem().getId();
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isAvailable() {
        try {
            // Link items (Link4) count as available even when their entity is not.
            return getEntity().isAvailable() || getItem() instanceof Link4;
        } catch (ItemException e) {
            return false;
        }
    }

    public void setSelected(boolean selected) {
        if (selected) {
            // Selecting first hands any pending request to consumeNotification with no event,
            // before the flag is set.
            consumeNotification(null, false, false);
        }
        this.selected = selected;
    }

    public boolean isInUse() {
        if (refCount.get() <= 0) {
            return false;
        }
        return true;
    }

    public void retain() {
        refCount.incrementAndGet();
    }

    public ImageHandle getContents() {
        // Callers must be on the display thread and hold a retain; after refreshContents the
        // contents are non-null because both the success and the failure path assign them.
        assert ServiceLocator.getDisplay().getThread() == Thread.currentThread();
        assert isInUse();
        refreshContents();
        assert contents != null;
        return contents;
    }

    private void refreshContents() {
        // runs again if the contents were invalidated while being rebuilt
        while (dirty) {
            // Cleared before the rebuild so that a markStale or resetContents during createContents
            // sets it again and the loop makes another pass. If createContents throws, the flag
            // stays false and the previous contents are kept until the next invalidation.
            dirty = false;
            try {
                // an element deleted or unreadable since the row was made keeps the old contents
                Undeclared.mayThrow(ElementException.class);
                // Not reached when mayThrow raises the element exception, so an element that
                // cannot be read goes straight to the blank-picture path.
                CellValue icon = createContents();
                // The existing handle is passed in so it can be updated with the new icon rather
                // than replaced outright.
                contents = ImageHandle.update(contents, icon);
            } catch (ItemException | ElementException e) {
                // contents never made yet: the blank picture until they can be
                contents = ImageHandle.ensure(contents, "emptyThumb.png");
            }
        }
    }

    protected abstract BarItem[] createRows();

    /**
     * Built on first use, and again after release disposed them. Entries may be null, since
     * createRow returns null for items that are not link-only.
     */
    public BarItem[] getRows() {
        if (rows == null) {
            // Null both before first use and after the last release, so rows are rebuilt lazily in
            // either case.
            rows = createRows();
        }
        return rows;
    }

    protected BarItem createRow(int id) {
        // Only link-only items get an action row; for all others the slot stays null and callers
        // must skip it.
        if (getItem().isLinkOnly()) {
            return new LinkActionItem(this, id);
        } else {
            return null;
        }
    }

    public void dispatchEvent(EventType event) {
        ItemModel facade = (ItemModel) getFacade();
        // Without a facade the event is silently dropped.
        if (facade != null) {
            facade.onEvent(this, event);
        }
    }

    public ItemStatus getActions() {
        // The volatile field is read once into a local so the null check and the returned value
        // refer to the same object.
        ItemStatus actions = this.actions;
        if (actions == null) {
            actions = new ItemStatus(this);
            this.actions = actions;
        }
        return actions;
    }

    public Item getItem() {
        return (Item) super.getSelectedItem();
    }

    public SyncStatus getLocation() throws InterruptedException, ElementException {
        try {
            // A trashed element or a missing stats tracker means no sync status at all.
            if (getEntity().isTrashed() || App.getInstance().getStatsTracker() == null) {
                return null;
            }

            BackupStatusCache tracker = App.getInstance().getStatsTracker();
            SyncFolder config = getEntity().getSyncFolder();
            // A sync folder takes precedence; the backup configuration is consulted only when
            // there is none, and only once it reports ready.
            if (config != null) {
                return tracker.getStatus(buildPath(config), config);
            }

            final BackupConfig securityDescriptor = getEntity().getBackupConfig();
            if (securityDescriptor == null || !securityDescriptor.isReady()) {
                return null;
            }
            return tracker.getStatus(buildPath(securityDescriptor), getEntity().getBackupConfig());
        } catch (ItemException e) {
            return null;
        }
    }

    /**
     * Builds a path relative to the provider's root from the row's name upward. For an element
     * named b.txt inside folder a directly under the root, the loop adds a once and returns "a" +
     * separator + "b.txt"; the element that is itself the root gives "".
     */
    private String buildPath(final LocationProvider securityDescriptor) throws ItemException {
        if (getEntity().equals(securityDescriptor.getRoot())) {
            return "";
        }
        Folder2 container = getEntity().getAccessInfo();
        String path = getName();
        // The walk stops at the first null parent, at a UserRoot, or at the provider's root,
        // whichever comes first.
        while (container != null && !(container instanceof UserRoot) && !container.equals(securityDescriptor.getRoot())) {
            path = container.getNameString() + AbstractSyncTask.separator + path;
            container = container.getAccessInfo();
        }
        return path;
    }

    public void markStale() {
        // Only marks contents for rebuild and refreshes the rows and status that already exist;
        // nothing new is built here.
        dirty = true;
        if (rows != null) {
            for (int i = 0; i < rows.length; i++) {
                if (rows[i] != null) {
                    rows[i].refresh();
                }
            }
        }

        ItemStatus status = this.actions;
        if (status != null) {
            status.markStale();
        }
    }

    protected abstract CellValue createContents() throws ItemException;

    public String getPath() throws LoadException, ItemException, InterruptedException {
        // The element's default path is turned into a string through the app-info query.
        Path path = getEntity().getDefaultPath();
        return ServiceLocator.getAppInfo().query(path);
    }

    public void navigateToRoot() {
        try {
            ((ItemModel) getFacade()).getMainFacade().getSessionFacade().openItem(getEntity().getOwnerFolder());
        } catch (ItemException e) {

        }
    }

    public void navigateHome() {
        try {
            // Secured entries are opened directly; any other element is opened inside the folder
            // given by its access info.
            if (getEntity() instanceof SecuredEntry) {
                ((ItemModel) getFacade()).getMainFacade().getSessionFacade().openItem((SecuredEntry) getEntity());
            } else {
                final Folder2 folder = getEntity().getAccessInfo();
                ((ItemModel) getFacade()).getMainFacade().getSessionFacade().openItemIn(folder, getEntity());
            }
        } catch (ItemException e) {
            // Failure to resolve the element is reported to the user instead of being thrown.
            getActions().showMessageDefault("Home not ready");
        }
    }

    public CachedFileContent getLaunchInfo() throws ItemException {
        AbstractItemNode entity = getEntity();
        // Only managed files have a stream, fetched with the model's timeout; for other nodes
        // openWith obtains nothing here.
        if (entity instanceof ManagedFile) {
            return ((ManagedFile) entity).getStreamAt(((ItemModel) getFacade()).getTimeout());
        }
        return null;
    }

    public void openSafely(boolean isDoubleClick) {
        try {
            // An ErrorEvent is always reported. An ItemException is suppressed only for a double
            // click on an element that reports it can retry; if that retry check itself fails, the
            // error is reported only for a single click.
            open(null, true);
        } catch (ErrorEvent e) {
            ((ItemModel) getFacade()).getMainFacade().reportError(e);
        } catch (ItemException e) {
            try {
                if (!isDoubleClick || !getEntity().canRetry(false)) {
                    ((ItemModel) getFacade()).getMainFacade().reportError(new ErrorEvent(e));
                }
            } catch (ItemException e1) {
                if (!isDoubleClick) {
                    ((ItemModel) getFacade()).getMainFacade().reportError(new ErrorEvent(e));
                }
            }
        }
    }

    public void open(TextStore editor, boolean tryExternal) throws ErrorEvent, ItemException {
        openWith(getLaunchInfo(), editor, tryExternal);
    }

    public void openWith(CachedFileContent stream, TextStore editor, boolean tryExternal) throws ErrorEvent {
        try {
            AbstractItemNode node = getEntity();
            Item item = getItem();
            // In restore mode with a local search group, a previewable node is exported instead of
            // opened; its expiry is Long.MAX_VALUE unless it is trashed, in which case its delete
            // time is used. Non-previewable nodes do nothing in this branch.
            if (Flags.restoreMode && ((ItemModel) getFacade()).getMainFacade().getContentFacade().getGroup() instanceof LocalSearchContext) {
                if (node.isPreviewable()) {
                    String title = null;
                    try {
                        title = getEntity().getDisplayName(true);
                    } catch (ItemException e) {

                    }
                    long expires = Long.MAX_VALUE;
                    if (node.isTrashed()) {
                        expires = node.getDeleteTime();
                    }
                    List items = new ArrayList(1);
                    items.add(new WrappedItem(node));
                    ExportAction.exportItems(items, getWindowControl().getShell(), ((ItemModel) getFacade()).getMainFacade(), title, expires, node.isTrashed());
                }
            } else if (item.isBlocked() && item.resolveNode().getLocation().matchesAnyType(new byte[]{18}) && !UserServices.sessionActive) {
                Request friend = node.getRestriction();
                boolean isLink = node.getKey().getType() == 12;
                final String messagePrefix = Messages2.getString("ViewFile.blocked.title");
                String message;
                // Type code 12 on the node key combined with a non-special resolved node selects
                // the group message; otherwise the text is keyed by the restriction's type.
                if (isLink && !item.resolveNode().isSpecial()) {
                    message = Messages2.getString("ViewFile.blocked.group");
                } else {
                    message = Messages2.getString("ViewFile.blocked." + friend.getType(), node.getNameObject());
                }
                // The extra line of advice is appended only for elements whose owner folder is the
                // current root.
                if (node.getOwnerFolder() == ItemManager.getCurrentRoot()) {
                    if (node.isSpecial()) {
                        message += "\n" + Messages2.getString("ViewFile.blocked.addon.overQuota");
                    } else if (friend.isLocked()) {
                        if (node.isPremium()) {
                            message += "\n" + Messages2.getString("ViewFile.blocked.addon1");
                        } else {
                            message += "\n" + Messages2.getString("ViewFile.blocked.addon3");
                        }
                    } else {
                        message += "\n" + Messages2.getString("ViewFile.blocked.addon2");
                    }
                }
                ServiceLocator.getUi().showMessage(getWindowControl(), messagePrefix, message);
            } else if (node instanceof Folder2) {
                // The system opener is tried only when tryExternal is set; if it is not set or
                // declines, the folder opens inside the app.
                if (!tryExternal || !openWithSystem((Folder2) node)) {
                    openFile();
                }
            } else if (node instanceof ManagedFile) {
                // In restore mode a previewable file is exported with an expiry of -1 instead of
                // being viewed.
                if (Flags.restoreMode && node.isPreviewable()) {
                    String title = null;
                    try {
                        title = getEntity().getDisplayName(true);
                    } catch (ItemException e) {

                    }
                    ArrayList items = new ArrayList();
                    items.add(new WrappedItem(node));
                    ExportAction.exportItems(items, getWindowControl().getShell(), ((ItemModel) getFacade()).getMainFacade(), title, -1L, node.isTrashed());
                } else {
                    // A new viewer is made only when none exists or the last one has finished, so
                    // repeated opens while one is active do nothing.
                    if (viewer == null || viewer.isFinished()) {
                        ManagedFile file = (ManagedFile) getEntity();
                        // A caller-supplied stream is used as is; otherwise the file obtains its
                        // own.
                        CachedFileContent content = stream == null ? file.obtainStream() : stream;
                        viewer = new FileViewer(file, content, getActions(), editor);
                        viewer.open();
                    }
                }
            }
        } catch (ItemException e) {
            // An ItemException becomes an ErrorEvent naming the row, an interrupt restores the
            // thread's interrupt flag, and an ErrorEvent raised inside the try is reported rather
            // than thrown.
            throw new ErrorEvent(Messages2.getString("ViewFile.couldNotOpen", getName()), e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ErrorEvent e) {
            ((ItemModel) getFacade()).getMainFacade().reportError(e);
        }
    }

    private boolean openWithSystem(Folder2 item) throws ItemException, InterruptedException {
        try {
            // Returns false without launching anything when the folder has no preview file,
            // letting openWith fall back to openFile.
            if (!FileIcons.hasPreviewFile(item)) {
                return false;
            }
            String location = ServiceLocator.getAppInfo().query(getEntity().getDefaultPath());
            // application bundles are launched with "-a"
            Process process;
            // Items whose folder extension is "app" are launched with "-a".
            if (getItem().getFolder().getExtension().equals("app")) {
                process = Runtime.getRuntime().exec(new String[]{"open", "-a", location});
            } else {
                process = Runtime.getRuntime().exec(new String[]{"open", location});
            }
            // The child's three pipes are closed straight away and the method returns true without
            // waiting for the process to finish.
            process.getOutputStream().close();
            process.getInputStream().close();
            process.getErrorStream().close();
            return true;
        } catch (IOException | LoadException e) {
        }
        return false;
    }

    private void openFile() {
        try {
            final Folder2 folder = (Folder2) getEntity();
            if (getFacade() instanceof GroupTreeView) {
                // A NEWS source is replaced by null before the folder is opened with that source.
                Perspective source = ((GroupTreeView) getFacade()).getGroup().getFileSource();
                if (source == Perspective.NEWS) {
                    source = null;
                }
                ((ItemModel) getFacade()).getMainFacade().getSessionFacade().openItemWith(folder, null, source);
            } else {
                ((ItemModel) getFacade()).getMainFacade().getSessionFacade().openItemIn(folder, null);
            }
            // Queued requests are processed for the folder only after it has been opened.
            getRequestHandler().processRequests(folder);
        } catch (ItemException e) {
            ((ItemModel) getFacade()).getMainFacade().reportError(new ErrorEvent(e));
        }
    }

    public boolean isLink() {
        return getItem() instanceof Link4;
    }

    @Override
    public AbstractItemNode getEntity() throws ItemException {
        return getItem().resolveNode();
    }

    /**
     * A row has the rights its element grants.
     */
    @Override
    public GroupRole getRights() throws ItemException {
        return getEntity().getPermissions();
    }

    public boolean canExpand() {
        try {
            // Expandable when the item can be written or moved and the model is either not dirty
            // or not enabled; a resolve failure gives false.
            if (getItem().canWriteOrMove() && (!((ItemModel) getFacade()).isDirty() || !((ItemModel) getFacade()).isEnabled())) {
                return true;
            }
        } catch (ItemException e) {

        }
        return false;
    }

    public boolean canEdit() {
        try {
            return getItem().canWrite();
        } catch (ItemException e) {
            return false;
        }
    }

    public DeleteMode resolveFilter(DeleteMode filter) throws ItemException {
        Item item = getItem();
        return item.resolveMode(filter);
    }

    @Override
    public EntityInfo getEntityInfo() throws ItemException {
        return getItem().resolveNode().getInfo();
    }

    public boolean canCopy() {
        return getItem().resolveNode().isWritable() && !isBlocked();
    }

    public boolean canMove() {
        return getItem().resolveNode().isReadable();
    }

    /** Whether the row's element can be opened. */
    public boolean canOpen() throws ItemException {
        return getEntity().canOpen();
    }

    public boolean canDownload() {
        try {
            // Download and preview both also require the row not to be blocked and the element not
            // to be special, but a resolve failure makes them answer true.
            return getEntity().canDownload() && !isBlocked() && !getEntity().isSpecial();
        } catch (ItemException e) {
            return true;
        }
    }

    public boolean isPreviewable() {
        try {
            return getEntity().isPreviewable() && !isBlocked() && !getEntity().isSpecial();
        } catch (ItemException e) {
            return true;
        }
    }

    public boolean isReadOnly() {
        try {
            return getEntity().isReadOnly();
        } catch (ItemException e) {
            return false;
        }
    }

    public void applyTo(TransferProgressListener tracker, TaskMonitor progress, long position) throws UnavailableException, ErrorEvent, InterruptedException {
        // A ErrorEvent is shown and rethrown. An ItemException is rethrown as an ErrorEvent.
        try {
            // An ErrorEvent also shows a default message before it is rethrown.
            getEntity().loadData(tracker, position);
        } catch (ErrorEvent e) {
            getActions().showMessageDefault(Messages2.getString("Error.ViewFile.16"));
            throw e;
        } catch (ItemException e) {
            throw new ErrorEvent(e);
        }
    }

    public void commit() {
        try {
            // Failures while aborting transfers are ignored.
            getEntity().abortTransfers();
        } catch (ItemException e) {

        }
    }

    public void resetContents() {
        // Does nothing when no contents exist yet; otherwise it empties the image and marks it for
        // rebuild on the next getContents.
        if (contents != null) {
            contents = ImageHandle.update(contents, (CellValue) null);
            dirty = true;
        }
    }

    public void release() {
        assert ServiceLocator.getDisplay().getThread() == Thread.currentThread();
        // Must run on the display thread and match an earlier retain; the count must not go below
        // zero.
        final int lastRefCount = refCount.decrementAndGet();
        assert lastRefCount >= 0;
        // Only the last release frees resources; dirty is set so that a later retain followed by
        // getContents rebuilds the image from nothing.
        if (lastRefCount == 0) {
            if (actions != null) {
                actions.dispose();
                actions = null;
            }
            dirty = true;
            if (contents != null) {
                contents.dispose();
                contents = null;
            }
            if (rows != null) {
                for (BarItem row : rows) {
                    if (row != null) {
                        row.dispose();
                    }
                }
                rows = null;
            }
        }
    }

    public boolean isDisposed() {
        // A row that was never retained already counts as disposed.
        return !isInUse();
    }

    public void register() {
        ((ItemModel) getFacade()).onRemoved(this);
    }

    public LoadState getState() {
        // While the state is UNKNOWN the model is told through onRemoved before the state is read;
        // the field is public, so that call may have changed it.
        if (state == LoadState.UNKNOWN) {
            ((ItemModel) getFacade()).onRemoved(this);
        }
        return state;
    }

    public boolean isSameItem(ViewItem item) {
        return getItem().equals(item.getItem());
    }

    public TreeNode getSourceKey() {
        return sourceKey;
    }

    public boolean isSameEntry(ViewItem item) {
        if (getItem().equals(item.getItem())) {
            // Same item is not enough; both rows also need equal, non-null source keys.
            if (sourceKey != null && sourceKey.equals(item.sourceKey)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return getName();
    }

    public String getDisplayName2() {
        return getName();
    }

    public String getName() {
        try {
            // a row whose element was deleted since shows its fallback name until it goes
            Undeclared.mayThrow(ElementException.class);
            // Only a row in the OK state gets the full display name; any other state, or a
            // failure, falls back to the item's fallback name.
            if (getState() == LoadState.OK) {
                // restoreMode is the default when the settings can't be read.
                boolean fullNames = Flags.restoreMode;
                try {
                    // If the settings cannot be read, the restoreMode value set above stays in
                    // use.
                    fullNames = App.getSession().getSettings().isFullNames();
                } catch (AccessDeniedException e) {

                }
                return getItem().getDisplayName(fullNames);
            } else {
                return getItem().getFallbackName();
            }
        } catch (ItemException | ElementException e) {
            return getItem().getFallbackName();
        }
    }

    public String getTitle() {
        try {
            return getEntity().getDisplayNameOrDefault();
        } catch (ItemException e) {
            return "...";
        }
    }

    public boolean isContainer() throws ItemException {
        AbstractItemNode node;
        try {
            // A node that cannot be resolved is treated as not a container.
            node = getEntity();
        } catch (ItemException e) {
            return false;
        }
        // A managed file decides for itself, a Folder2 is never a container, and any other node
        // always is.
        if (node instanceof ManagedFile) {
            return ((ManagedFile) node).isFolder();
        }
        if (node instanceof Folder2) {
            return false;
        }
        return true;
    }

    public boolean isNavigable() {
        try {
            AbstractItemNode node = getEntity();
            // Only managed files can refuse navigation; every other node, and any resolve failure,
            // gives true.
            if (!(node instanceof ManagedFile)) {
                return true;
            } else {
                return ((ManagedFile) node).isNavigable();
            }
        } catch (ItemException e) {
            return true;
        }
    }

    public boolean isDisplayReady() {
        return getRequestHandler().isDisplayReady();
    }

    public boolean isBlocked() {
        try {
            // Blocked means blocked, not owned by the user and not special, or else the element is
            // the root; either case counts only while no user session is active, and a resolve
            // failure gives false.
            if ((getItem().isBlocked() && !getEntity().isOwnedByMe() && !getEntity().isSpecial()) || getEntity().isRoot()) {
                if (!UserServices.sessionActive) {
                    return true;
                }
            }
        } catch (ItemException e) {

        }
        return false;
    }

    public void update(boolean showDeleted) {
        // showDeleted travels as the thumbnail argument, and the last argument is always true
        // here, unlike setSelected's false.
        consumeNotification(null, showDeleted, true);
    }

    public void consumeNotification(Notification event, boolean thumbnail, boolean isDeal) {
        try {
            // The entity fires a NOTIFICATION only when the request handler accepts the request;
            // access denials are ignored and other item failures are logged.
            if (getRequestHandler().acceptRequest(event, thumbnail, isDeal)) {
                getEntity().fireEvent(EventType.NOTIFICATION, null);
            }
        } catch (AccessDeniedException e) {
        } catch (ItemException e) {
            log.error("Unable to consume notification '" + event + "' on '" + getName() + "'", e);
        }
    }

    public boolean canEditElement() throws ItemException {
        return getEntity().canEditElement();
    }

    @Override
    public Object getSelectedItem() {
        // Exposes the wrapped item, the same object getItem obtains from the superclass.
        return getItem();
    }
}
