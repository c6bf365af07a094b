package app.ui;

/**
 * Carries a state and error fixed at scheduling time to the listeners captured then.
 */
class StateNotifier implements Runnable {

    /**
     * The transfer.
     */
    final ReadStream transfer;

    /**
     * The listeners.
     */
    private final CopyOnWriteList listeners;

    /**
     * The new state.
     */
    private final TransferStatus2 state;

    /**
     * The error, if any.
     */
    private final ErrorEvent error;

    /**
     * The cause of the state change.
     */
    private final String reason;

    /**
     * Establishes a new state notifier for a transfer.
     *  @param transfer the transfer
     * @param listeners the listeners
     * @param state the new state
     * @param error the error, if any.
     * @param reason the cause of the state change
     */
    StateNotifier(ReadStream transfer, CopyOnWriteList listeners, TransferStatus2 state, ErrorEvent error, String reason) {
        this.transfer = transfer;
        this.listeners = listeners;
        this.state = state;
        this.error = error;
        this.reason = reason;
    }

    public void run() {
        // Each listener receives the same state and error.
        for (ReadOptions listener : (Iterable<ReadOptions>) listeners) {
            listener.onTransferResult(transfer, state, error);
        }
    }

    @Override
    public String toString() {
        // Names the notification by its cause, e.g. notifyStateChanged-dispose.
        return "notifyStateChanged-" + reason;
    }
}
