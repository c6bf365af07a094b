/*
 * Holds a transaction, a callback and a cache failure from construction, so that the callback's
 * error report can be run later through the Runnable interface.
 */
package app.ui;

class ActionRunnable implements Runnable {
    final Transaction2 owner;
    private final Callback3 job;
    private final CacheException request;

    ActionRunnable(Transaction2 owner, Callback3 job, CacheException request) {
        this.owner = owner;
        this.job = job;
        this.request = request;
    }

    /**
     * Delays job.onError(owner, request) until something calls run.
     */
    public void run() {
        job.onError(owner, request);
    }
}
