/*
 * Shows one page of a shared FilePaginator as a single group, turning each file entry's key pairs
 * into OldVersionItem children. Neighbouring pages are new contexts over the same paginator with a
 * different index, and QuotaPageItem links recreate contexts the same way. Entries already loaded
 * are therefore shared by every page of one paginator. The file node and the shortcut target both
 * come from the root store.
 */
package app.ui;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Paged view of the files in this Root node.
 */
public class PagedFilesContext extends FolderSource implements ViewState2, ContainerProvider {

    private final int pageIndex;
    /**
     * Read once, when the instance is built.
     */
    private final UserRoot service = ItemManager.getRootStore();
    private final FilePaginator paginator;

    /**
     * Creates a paginated view constrained to the specified parameters.
     */
    public PagedFilesContext(FilePaginator paginator, int startPos) {
        this.pageIndex = startPos;
        this.paginator = paginator;
    }

    public RemoteUser getFileNode() {
        try {
            return service.getRootNode();
        } catch (ItemException ex) {
            // Wraps the checked ItemException in StoreException2, so callers need not declare it.
            throw new StoreException2(ex);
        }
    }

    @Override
    public ViewSnapshotBase getNodeInfo() {
        return new QuotaPageItem(paginator, pageIndex);
    }

    @Override
    public ContainerProvider getSource() {
        return this;
    }

    @Override
    public Perspective getFileSource() {
        return Perspective.MY_FILES;
    }

    @Override
    public ViewType getKind() {
        return ViewType.USAGE;
    }

    @Override
    public String getUrl() {
        return "cloudstore.example/myfiles";
    }

    @Override
    public FolderSource getParentView() {
        // Moves to index + 1, while getNextView moves to index - 1; the paginator is shared by
        // both.
        return new PagedFilesContext(this.paginator, this.pageIndex + 1);
    }

    @Override
    public int getCurrentPage() {
        return this.pageIndex;
    }

    @Override
    public FolderSource getChildView(int position) {
        return new PagedFilesContext(this.paginator, position);
    }

    @Override
    public FolderSource getNextView() {
        return new PagedFilesContext(this.paginator, this.pageIndex - 1);
    }

    @Override
    public int getPageCount() {
        return this.paginator.getPageCount();
    }

    @Override
    public boolean isEditable() {
        // True while the paginator still has loaders queued or this page comes before the last
        // counted page; for example, 120 items at a page size of 50 give 3 pages, so pages 0 and 1
        // qualify even with no loaders left.
        return this.paginator.hasMore() || this.pageIndex < this.getPageCount() - 1;
    }

    @Override
    public boolean isSearchable() {
        // True on every page except the first.
        return this.pageIndex > 0;
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public FileGroup[] getSections(boolean dirOnly) {
        ArrayList<Item> children = new ArrayList<Item>(300);
        try {
            if (false) {
                throw (IOException) null;
            }
            if (false) {
                throw (InterruptedException) null;
            }
            // May block while loaders fetch earlier batches until enough items exist for this
            // page.
            ArrayList<ContentDescriptor2> fileEntries = this.paginator.getPage(this.pageIndex);
            for (ContentDescriptor2 entry : fileEntries) {
                for (KeyPair kitty : entry.getEntries()) {
                    // Adds one child per key pair, so a single entry can give several children,
                    // each paired with its entry.
                    children.add(new OldVersionItem(this, kitty, entry));

                }
            }
        } catch (IOException ex) {
        } catch (InterruptedException ex) {
            // Restores the interrupt flag; the group then holds whatever children were added
            // before the interruption.
            Thread.currentThread().interrupt();
        }
        return new FileGroup[]{new FileGroup(this.getName(), children, true)};
    }

    @Override
    public int getItemCount() {
        // A fixed value equal to the list's initial capacity, not the real number of children.
        return 300;
    }

    @Override
    public GroupRole getPermissions() throws ItemException {
        return this.service.getPermissions();
    }

    @Override
    public ElementKey getOwnerId() {
        return ElementKey.EIGHT_KEY;
    }

    @Override
    public void refresh() {
        // Reloads nothing; it only signals completion.
        notifyDone(true);
    }

    @Override
    public HomeContainerType getContainerType() {
        return null;
    }

    @Override
    public Folder2 getShortcutTarget() {
        return getFileNode();
    }
}
