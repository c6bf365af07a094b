/*
 * Retry callback for signed key-range list replies; it sends the request again through
 * UploadManager2.queueListUploads.
 */
package app.ui;

class ListUploadsCallback extends ListCallbackBase {
    final UploadManager2 manager;

    private final UploadSender sender;

    private final Key key;

    private final int index;

    private final MediatorRecord record;

    private final boolean notifyOnMissing;

    ListUploadsCallback(UploadManager2 manager, boolean notifyOnMissing, String name,
            UploadSender sender, Key key, int index, MediatorRecord record, boolean notifyOnMissing2) {

        // The first flag goes to the base class for processing replies, and the second is stored
        // for retries; queueListUploads passes the same value to both.
        super(manager, notifyOnMissing, name);
        this.manager = manager;
        this.sender = sender;
        this.key = key;
        this.index = index;
        this.record = record;
        this.notifyOnMissing = notifyOnMissing2;

    }

    @Override
    protected void retry(Key nextKey, int nextIndex) {
        // A null key (error retry) repeats the original key and index; otherwise the next page is
        // requested.
        if (nextKey == null)
            manager.queueListUploads(sender, key, index, record, notifyOnMissing);
        else manager.queueListUploads(sender, nextKey, nextIndex, record, notifyOnMissing);

    }
}
