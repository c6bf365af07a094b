package app.ui;

/**
 * Receives transfer progress and results. Both the old and the new count are passed, so listeners
 * can compute the increase without keeping state.
 */
public interface TransferProgressListener extends ReadOptions {
    /**
     * Called when transfer progressed.
     * 
     * @param handle the Transfer that has progressed.
     * @param oldTransferredItems the previous count.
     * @param newTransferredItems the current count.
     */
    void onTransferProgress(ReadStream handle, int oldTransferredItems,
            int newTransferredItems);

    /**
     * Called when transfer result of a handle is available.
     * 
     * @param handle the Transfer that has changed.
     * @param result the result of the transfer
     * @param cause the cause
     */
    void onTransferResult(ReadStream handle,
            TransferStatus2 result, ErrorEvent cause);
}
