package app.ui;

/**
 * Link to a page of the quota view.
 *
 */
class QuotaPageItem extends ViewSnapshotBase {

    private final int pageIndex;
    private final FilePaginator paginator;

    /**
     * Creates a link to the given page.
     */
    protected QuotaPageItem(FilePaginator paginator, int counter) {
        // The caption uses the raw zero-based index, so the first page reads "Quota page 0".
        super("Quota page " + counter);
        this.paginator = paginator;
        this.pageIndex = counter;
    }

    @Override
    public Perspective getFileSource() {
        return Perspective.MY_FILES;
    }

    @Override
    public FolderSource getItem() {
        // Reuses the same paginator, so items it already loaded are not fetched again.
        return new PagedFilesContext(this.paginator, this.pageIndex);
    }
}
