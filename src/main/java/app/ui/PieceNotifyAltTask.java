package app.ui;

/**
 * Posted when an upload is created; reports onOpen with its status.
 */
class PieceNotifyAltTask implements Runnable {
    final UploadManager manager;
    private final TransferObserver listener;
    private final BlobIdData owner;
    private final UploadStatus status;

    PieceNotifyAltTask(UploadManager manager, TransferObserver listener, BlobIdData owner, UploadStatus status) {
        this.manager = manager;
        this.listener = listener;
        this.owner = owner;
        this.status = status;
    }

    public void run() {
        if (listener != null) {
            listener.onOpen(owner, status);
        }
    }
}
