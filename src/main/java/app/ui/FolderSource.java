/*
 * Base for one browsable view. It takes a name and a title from a string or a folder, and records
 * when it was created. notifyDone fixes the elapsed time once and hands the view to its listener,
 * and setError stores an error and then reports done. Subclasses supply the container, the
 * perspective, the kind and the snapshot. Shared behaviour such as refresh, rights and children is
 * delegated to getSource.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class FolderSource {
    protected static final Logger log = LoggerFactory.getLogger(FolderSource.class);
    /**
     * The nanoTime base for elapsedMillis.
     */
    private final long startNanos;
    private ViewVisitor listener;
    private String name;
    private String title;
    private Exception error;
    /**
     * 0 means not yet measured. A view that finishes in under 1 ms stays 0 and is measured again
     * on the next call.
     */
    private int elapsedMillis = 0;

    public abstract ViewSnapshotBase getNodeInfo();

    public FolderSource() {
        this.startNanos = System.nanoTime();
    }

    /**
     * The title starts out equal to the name.
     */
    public FolderSource(String aName) {
        this();
        this.name = aName;
        this.title = aName;
    }

    public FolderSource(Folder2 aItem) {
        this();
        try {
            // A ItemException or an interrupt here leaves both name and title empty.
            aItem.getChildAt(3000);
            // A non-root item whose name differs from its node's, ignoring case, gets the title
            // "node > item". In restoreMode builds it gets just the item name.
            if (!aItem.isRoot() && !aItem.getFileName().getName().equalsIgnoreCase(aItem.getSecuredEntry().getFileName().getName())) {
                this.name = aItem.getFileName().getName();
                if (Flags.restoreMode) {
                    this.title = aItem.getFileName().getName();
                } else {
                    this.title = String.valueOf(aItem.getSecuredEntry().getFileName().getName()) + " > " + aItem.getFileName().getName();
                }
            } else if (aItem.isRoot() && aItem.getFileName().getName().equalsIgnoreCase(aItem.getSecuredEntry().getFileName().getName())) {
                this.name = aItem.getFileName().getName();
                this.title = Perspective.MY_FILES.getName();
            } else {
                this.name = aItem.getFileName().getName();
                this.title = aItem.getFileName().getName();
            }
        } catch (ItemException e) {
            this.name = "";
            this.title = "";
        } catch (InterruptedException e2) {
            this.name = "";
            this.title = "";
            Thread.currentThread().interrupt();
        }
    }

    public boolean isShortcut() {
        return false;
    }

    public Folder2 getShortcutTarget() {
        return null;
    }

    /**
     * Equal only when the runtime class matches, the rights and the perspective are identical, and
     * both folder entries are non-null and equal. Two sources whose getSource is not a Folder2
     * never match.
     */
    public boolean isSameAs(FolderSource file) {
        if (file == null) {
            return false;
        }
        if (!getClass().equals(file.getClass()) || getRights() != file.getRights() || getFileSource() != file.getFileSource()) {
            return false;
        }
        Folder2 aItem = getFileEntry();
        Folder2 otherItem = file.getFileEntry();
        if (aItem == null || !aItem.equals(otherItem)) {
            return false;
        }
        return true;
    }

    public void setListener(ViewVisitor aListener) {
        // This assertion allows setting a listener when none is set, or clearing one. Replacing
        // one listener with another trips it when assertions are on.
        assert this.listener == null || aListener == null;
        this.listener = aListener;
    }

    protected void notifyDone(boolean success) {
        if (this.elapsedMillis == 0) {
            // Computed only on the first call. For example, 1 500 000 000 ns after creation gives
            // 1500.
            this.elapsedMillis = (int) ((System.nanoTime() - this.startNanos) / 1000000);
        }
        ViewVisitor listener = getListener();
        if (listener != null) {
            listener.accept(this);
        }
    }

    public ViewVisitor getListener() {
        return this.listener;
    }

    public abstract ContainerProvider getSource();

    public final String getName() {
        // Never returns null, so callers can compare names without checks.
        return this.name == null ? "" : this.name;
    }

    public final String getTitle() {
        return this.title == null ? "" : this.title;
    }

    public abstract String getUrl() throws ItemException;

    public abstract Perspective getFileSource();

    public abstract ViewType getKind();

    protected void dispose() {
    }

    public final ViewSnapshotBase disposeAndGetNodeInfo() {
        // dispose runs before the snapshot is taken, so the snapshot reflects the disposed state.
        dispose();
        return getNodeInfo();
    }

    public FolderSource getRootItem() throws AccessDeniedException, ItemException, InterruptedException {
        return getFileSource().createItem();
    }

    public boolean canRefresh() {
        return true;
    }

    public void refresh() {
        // Rejects a view that is its own source, for which this call would turn back into itself.
        assert getSource() != this;
        getSource().refresh();
    }

    public boolean hasError() {
        return this.error != null;
    }

    /**
     * Whether the content area shows the problems pane (offline, connecting or this source's
     * error) instead of the items: a source that has an error has nothing else to show.
     */
    public boolean isHome() {
        return hasError();
    }

    public SortKey getSortOrder() {
        // Builds in restoreMode always sort by name and never read the dialog settings.
        return Flags.restoreMode ? SortKey.NAME : App.getController().getDialogSettings().getViewMode();
    }

    public boolean isRefreshable() {
        return true;
    }

    public boolean isRoot() {
        return false;
    }

    public Exception getError() {
        return this.error;
    }

    public FolderSource getChild(String aName, byte aType) throws AccessDeniedException {
        // Hands the name to the perspective, which builds a navigation state with type -2.
        return getFileSource().createItemNamed(aName);
    }

    public Folder2 getFileEntry() {
        // Returns null when the source is not an Folder2. isSameAs treats that as never equal.
        if (getSource() instanceof Folder2) {
            return (Folder2) getSource();
        }
        return null;
    }

    public HomeContainerType getRights() {
        return getSource().getContainerType();
    }

    public FileGroup[] listChildren(boolean aCreateIfWrongTypeDir) throws ItemException, AccessDeniedException, SourceException {
        return getSource().getSections(aCreateIfWrongTypeDir);
    }

    public static FolderSource createDefault() throws ItemException {
        return new MyFilesPage();
    }

    public boolean isTopLevel() {
        return false;
    }

    public void setError(Exception error) {
        this.error = error;
        // Reporting done with true means the listener also hears about failures.
        notifyDone(true);
    }
}
