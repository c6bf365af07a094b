package app.ui;

/**
 * Posted when a piece of an upload finished or made progress; reports onProgress with its status.
 */
class PieceNotifyTask implements Runnable {
    final UploadManager manager;
    private final TransferObserver listener;
    private final BlobIdData owner;
    private final UploadStatus status;

    PieceNotifyTask(UploadManager manager, TransferObserver listener, BlobIdData owner, UploadStatus status) {
        this.manager = manager;
        this.listener = listener;
        this.owner = owner;
        this.status = status;
    }

    public void run() {
        if (listener != null) {
            listener.onProgress(owner, status);
        }
    }
}
