package app.ui;

/**
 * Registers a stream under each of its handles with the handle manager.
 */
class HandleRegistration implements Runnable {

    /**
     * The job.
     */
    final ReadStream transfer;

    /**
     * The handles.
     */
    private final KeyPair[] handles;

    /**
     * Establishes a new registration object.
     *
     * @param transfer the job
     * @param handles the handles.
     */
    HandleRegistration(ReadStream transfer, KeyPair[] handles) {
        this.transfer = transfer;
        this.handles = handles;
    }

    /**
     * NONE placeholders are skipped. An interrupt restores the flag and the loop goes on with the
     * remaining handles.
     */
    public void run() {
        for (KeyPair handle : handles) {
            if (!handle.equals(ReadStream.NONE)) {
                try {
                    assert handle != null;

                    transfer.getManager().addTransfer(handle, transfer);
                }
                catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
