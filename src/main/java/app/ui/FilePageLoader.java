/*
 * A one-shot future for one batch of file entries from a listener source. load sends a range
 * request for the first batch (pos 0) or a block request that continues from a token and position.
 * The reply callbacks set the result that getItems waits for. When a reply carries a continuation
 * token and a non-negative next position, a loader for the following batch is pushed to the front
 * of the owner's pendingLoaders, so FilePaginator takes batches in order.
 */
package app.ui;

/**
 * Load the files in this Root node.
 *
 */
class FilePageLoader extends ResponseFuture implements RangeReplyListener, BlockReplyListener {

    private final ShortRange pageToken;
    private final int pos;
    private final ContentResponseListener source;
    /**
     * Guards load so each loader sends its request at most once, whether load is called from the
     * constructor or from getItems.
     */
    private boolean loaded;
    final FilePaginator owner;

    /**
     * Creates a loader that loads the entries using the specified context.
     */
    public FilePageLoader(FilePaginator owner, ContentResponseListener pageSource) {
        this(owner, pageSource, null, 0);
    }

    /**
     * Creates a loader that loads the entries using the specified context.
     */
    public FilePageLoader(FilePaginator owner, ContentResponseListener listener, ShortRange token,
            int pos) {
        super();
        this.owner = owner;
        this.source = listener;

        this.pageToken = token;
        this.pos = pos;
        this.loaded = false;
        // Loaders request eagerly only while the owner's queue holds fewer than five; any other
        // loader waits until getItems calls load.
        if (owner.pendingLoaders.size() < 5) {
            load();
        }
    }

    /**
     * Retrieves the next batch of file entries.
     */
    public synchronized ContentDescriptor2[] getItems() throws InterruptedException, ChainedIOException {
        load();
        return (ContentDescriptor2[]) awaitResult();
    }

    private synchronized void load() {
        if (!loaded) {
            if (pos == 0) {
                // The first batch is requested without a token.
                assert pageToken == null;
                source.onRangeReply(this, owner.minSize, owner.pageSize, owner.options);
            } else {
                source.onBlockReply(this, owner.minSize, pageToken, pos, owner.pageSize, owner.options);
            }
            loaded = true;
        }
    }

    @Override
    public void onRangeData(ShortRange token, int nextPos, ContentDescriptor2[] items) {
        // A null token or a negative nextPos means there is no further batch, so no loader is
        // queued.
        if (token != null && nextPos >= 0) {
            owner.pendingLoaders.addFirst(new FilePageLoader(owner, source, token, nextPos));
        }
        super.setResult(items);
    }

    @Override
    public void onBlockData(ShortRange pageToken, int nextPos, ContentDescriptor2[] items) {
        this.onRangeData(pageToken, nextPos, items);
    }
}
