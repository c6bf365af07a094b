/*
 * Listener for a recents submission. A local I/O failure merges the batched links back into the
 * LinkBatcher. A remote error is only logged, and the links are not merged back.
 */
package app.ui;

class RecentsSubmitCallback implements ProgressListener4 {
    private final LinkSet recents;
    final LinkBatcher owner;

    RecentsSubmitCallback(LinkBatcher batcher, LinkSet linkSet) {
        this.owner = batcher;
        this.recents = linkSet;
    }

    public void onError(ChainedIOException exception) {
        this.owner.merge(this.recents);
    }

    public void onRemoteError(SerializableException exception) {
        LinkBatcher.log.error("submitRecents failed", exception);
    }

    public void onComplete() {
    }
}
