package app.ui;

/**
 * Posted when checking an upload for completion failed; reports onOpenWith with its status and
 * the failure.
 */
class PieceNotifyTimedTask implements Runnable {
    final UploadManager manager;
    private final TransferObserver listener;
    private final BlobIdData owner;
    private final UploadStatus status;
    private final UploadException error;

    PieceNotifyTimedTask(UploadManager manager, TransferObserver listener, BlobIdData owner, UploadStatus status,
            UploadException error) {
        this.manager = manager;
        this.listener = listener;
        this.owner = owner;
        this.status = status;
        this.error = error;
    }

    public void run() {
        if (listener != null) {
            listener.onOpenWith(owner, status, error);
        }
    }
}
