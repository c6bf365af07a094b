package app.ui;

/**
 * Carries percent values fixed at scheduling time, so later progress does not alter this
 * notification.
 */
class ProgressNotifier implements Runnable {

    /**
     * The transfer.
     */
    final ReadStream transfer;

    /**
     * The listeners.
     */
    private final CopyOnWriteList listeners;

    /**
     * The percent complete.
     */
    private final int percent;

    /**
     * The previous percent complete.
     */
    private final int previousPercent;

    /**
     * Establishes a new progress notifier for a transfer.
     *
     * @param transfer the transfer
     * @param listeners the listeners
     * @param percent the percent complete
     * @param previousPercent the previous percent complete
     */
    ProgressNotifier(ReadStream transfer, CopyOnWriteList listeners, int percent, int previousPercent) {
        this.transfer = transfer;
        this.listeners = listeners;
        this.percent = percent;
        this.previousPercent = previousPercent;
    }

    public void run() {
        // Uses the listener list captured at scheduling, even if the stream has since been
        // disposed.
        for (ReadOptions listener : (Iterable<ReadOptions>) listeners) {
            // Listeners get the change and the new value, e.g. 40 to 45 gives 5 and 45.
            listener.onTransferProgress(transfer, percent - previousPercent, percent);
        }
    }
}
