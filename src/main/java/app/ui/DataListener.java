/*
 * Receives range-time results for a fragment cache: stores the added keys and times in the
 * controller's settings and deletes listed fragments, rescheduling the request through the
 * controller after 30 seconds on local failure and after one hour on a remote error.
 */
package app.ui;

class DataListener implements ElementArrayRangeTimeListener {
    final NetworkController owner;
    private final FragmentCache peer;
    private final double speed;
    private final MediatorRecord listener;

    DataListener(NetworkController owner, FragmentCache peer, double speed, MediatorRecord listener) {
        this.owner = owner;
        this.peer = peer;
        this.speed = speed;
        this.listener = listener;
    }

    public void onRangeTime(PartialKey[] keysToDelete, long id, long time, ElementKey[] keysToAdd) {
        // A CacheException2 at any step skips the remaining steps and retries the request.
        try {
            DataListener.this.owner.getSettings().setItems(
                    DataListener.this.owner.app, keysToAdd);
            DataListener.this.owner.getSettings().recordTimes(DataListener.this.owner.app, id,
                    time);
            // A null delete list means nothing is removed.
            if (keysToDelete != null) {
                for (PartialKey key : keysToDelete) {
                    this.peer.deleteFragment(key);
                }
            }
        } catch (CacheException2 e) {
            OverdueWatcher.INSTANCE.scheduleDelayed(30000L, new RetryTask3(this, this.peer, this.speed, this.listener));
        }
    }

    public void onError(ChainedIOException e) {
        // Transport errors use the same 30-second retry as cache failures.
        OverdueWatcher.INSTANCE.scheduleDelayed(30000L, new RetryTask3(this, this.peer, this.speed, this.listener));
    }

    public void onRemoteError(final SerializableException exception) {
        // Remote errors wait 3600000 ms, one hour, before asking again.
        OverdueWatcher.INSTANCE.scheduleDelayed(3600000L,
                new RefreshTask14(this, this.peer, this.speed, this.listener));
    }
}
