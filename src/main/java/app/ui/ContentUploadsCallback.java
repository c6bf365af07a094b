/*
 * Retry callback for content-upload list replies. When the base class asks for a retry, it sends
 * the request again through UploadManager2.queueContentUploads with the same handler, record and
 * notify flag.
 */
package app.ui;

class ContentUploadsCallback extends ListCallbackBase {
    final UploadManager2 manager;
    private final ContentResponseHandler handler;
    private final Key key;
    private final int index;
    private final MediatorRecord record;
    private final boolean notifyOnMissing;

    ContentUploadsCallback(UploadManager2 manager, boolean notifyMissing, String name,
            ContentResponseHandler handler, Key key, int index, MediatorRecord record,
            boolean notifyOnMissing) {
        super(manager, notifyMissing, name);
        this.manager = manager;
        this.handler = handler;
        this.key = key;
        this.index = index;
        this.record = record;
        this.notifyOnMissing = notifyOnMissing;
    }

    @Override
    protected void retry(Key nextKey, int nextIndex) {
        // onError passes a null key, so the original key and index are sent again. Otherwise the
        // reply's continuation key and index fetch the next page.
        if (nextKey == null)
            manager.queueContentUploads(handler, key, index, record, notifyOnMissing);
        else manager.queueContentUploads(handler, nextKey, nextIndex, record, notifyOnMissing);
    }
}
