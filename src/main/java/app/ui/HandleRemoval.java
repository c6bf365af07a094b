package app.ui;

/**
 * Unregisters a stream from the handle manager for each given handle.
 */
class HandleRemoval implements Runnable {

    /**
     * The job.
     */
    final ReadStream transfer;

    /**
     * The handles.
     */
    private final KeyPair[] handles;

    /**
     * Establishes a new removal object.
     *
     * @param transfer the job
     * @param handles the handles.
     */
    HandleRemoval(ReadStream transfer, KeyPair[] handles) {
        this.transfer = transfer;
        this.handles = handles;
    }

    /**
     * NONE placeholders are skipped. An interrupt restores the flag and the loop continues.
     */
    public void run() {
        for (KeyPair handle : handles) {
            if (!handle.equals(ReadStream.NONE)) {
                try {
                    transfer.getManager().removeTransfer(handle, transfer);
                }
                catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
