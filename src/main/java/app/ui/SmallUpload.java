/*
 * Quick upload of a single-chunk file held completely in a local CachedFile. run hands the
 * fallback cache a lazy source of the file's bytes. When the segment is done, every handle gets a
 * SharePermissionOperation watch, and the job completes through cancel.
 */
package app.ui;

public class SmallUpload extends QuickJob implements SegmentListener {

    public SmallUpload(SingleChunkContent content, CachedFile file, KeyPair[] handles, long time) {
        super(content, file, handles, time);
        // the checked exception is thrown without being declared
        if (file == null || !file.isComplete()) throw sneakyThrow(new FileNotHereException(
            file == null ? null : file.getPath(null)));
    }

    @Override
    public void run() {
        Key key = getContent().getKey();
        Services2.getHost().getFallbackCache().onSegmentReply(this, key, new UploadContentSource(this));
    }

    @Override
    public void onSegmentDone() {
        for (KeyPair handle : getHandles()) {
            new SharePermissionOperation(handle, getContent(), true, false).watch();
        }
        // cancel completes the future and wakes any awaitCompletion caller.
        super.cancel();
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public String toString() {
        return "Small upload: " + getName();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the unchecked cast lets the checked exception escape undeclared.
        throw (T) thrown;
    }
}
