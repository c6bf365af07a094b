/*
 * Runnable that reports a finished upload by passing its owner and final status to the observer's
 * onFinish; UploadManager posts it to its notifier after removing the upload.
 */
package app.ui;

class CompletionNotifier2 implements Runnable{
    final UploadManager manager;
    private final TransferObserver listener;
    private final UploadStatus status;
    private final BlobIdData owner;

    CompletionNotifier2(UploadManager manager, TransferObserver listener, BlobIdData owner, UploadStatus status){
        this.manager = manager;
        this.listener = listener;
        this.owner = owner;
        this.status = status;
    }

    public void run() {
        listener.onFinish(owner, status);
    }
}
