package app.ui;

/**
 * Looks for a FAILED event, to show the error
 * 
 */
class FailureListener implements TransferProgressListener {
    final DownloadToCacheAction owner;

    FailureListener(DownloadToCacheAction owner) {
        this.owner = owner;
    }

    @Override
    public void onTransferResult(final ReadStream stream, final TransferStatus2 status, final ErrorEvent e) {
        // Only a done FAILED status shows the error; other results and progress updates are
        // ignored.
        if (status.isDone() && status == TransferStatus2.FAILED) {
            owner.showError(e);
        }
    }

    @Override
    public void onTransferProgress(final ReadStream stream, final int done, final int size) {
        // nothing to do here
    }
}
