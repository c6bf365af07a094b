package app.ui;
import java.io.IOException;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Navigates through the files in this Root node.
 */
public class FilePaginator {

    final int pageSize;
    final long minSize;
    /**
     * Descriptors that passed the minSize filter, in load order. Pages are slices of this list.
     */
    private final ArrayList items;
    final Signature options;
    /**
     * Each loader is consumed once from the front. Continuations are pushed back onto the front,
     * so one source is read through before the next.
     */
    final LinkedList pendingLoaders;

    /**
     * Initializes a paginator constrained to the specified parameters.
     */
    public FilePaginator(UserRoot root, ServiceHost context, long minSize, int pageSize) {
        this.options = root.getSignature();
        this.pageSize = pageSize;
        this.minSize = minSize;
        this.items = new ArrayList();
        this.pendingLoaders = new LinkedList();
        this.pendingLoaders.add(new FilePageLoader(this, context.getTracker().getNodeRequester()));
        // The cache loader is queued only when minSize is at most 300000. The content listener
        // loader always comes first.
        if (minSize <= 300000L) {
            this.pendingLoaders.add(new FilePageLoader(this, context.getCache()));
        }
    }

    /**
     * Retrieves the given page of files in this root node.
     */
    public ArrayList getPage(int pageNo) throws InterruptedException, ChainedIOException {
        ArrayList page = new ArrayList(this.pageSize);
        ensureLoaded(pageNo);
        // With a page size of 50, page 2 starts at index 100 and takes up to 50 items. The last
        // page may be shorter, and pages past the end are empty.
        int index = this.pageSize * pageNo;
        while (page.size() < pageSize && index < items.size()) {
            page.add((ContentDescriptor2) items.get(index++));
        }
        return page;
    }

    private synchronized void ensureLoaded(int pageNo) throws InterruptedException, ChainedIOException {
        // With a page size of 50, page 2 needs 150 loaded items. An empty batch is not null, so
        // loading continues until the loaders run out.
        int requiredCnt = (pageNo + 1) * this.pageSize;
        ContentDescriptor2[] nextItems = new ContentDescriptor2[0];
        while (this.items.size() < requiredCnt && nextItems != null) {
            nextItems = loadNextBatch();
        }
    }

    /**
     * Retrieves the next set of content files.
     */
    public ContentDescriptor2[] loadNextBatch() throws InterruptedException, ChainedIOException {
        if (this.pendingLoaders.size() > 0) {
            FilePageLoader dataSource = (FilePageLoader) this.pendingLoaders.removeFirst();
            ContentDescriptor2[] items = dataSource.getItems();
            for (ContentDescriptor2 kitty : items) {
                // Items below minSize are dropped here, but the returned batch is unfiltered.
                if (kitty.getSize() >= minSize) {
                    this.items.add(kitty);
                }
            }
            return items;
        } else {
            return null;
        }
    }

    /**
     * Retrieves the number of pages available.
     */
    public int getPageCount() {
        // Rounded-up division: 100 items at a page size of 50 give 2 pages, and 99 items
        // give 2. No items still give the one (empty) page shown.
        return (items.size() - 1) / this.pageSize + 1;
    }

    /**
     * Checks whether there are more pages in this node.
     */
    public boolean hasMore() {
        return pendingLoaders.size() > 0;
    }

    /**
     * Removes this file from the node.
     */
    public synchronized void removeItem(ContentDescriptor2 kitty) throws IOException {
        // Removal shifts later items forward, possibly onto earlier pages.
        items.remove(kitty);
    }

    /**
     * Checks whether the specified node has any items at all.
     */
    public boolean hasItems() {
        return items.size() > 0;
    }
}
