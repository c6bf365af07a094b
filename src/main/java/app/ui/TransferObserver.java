/*
 * Callbacks reporting a blob transfer's opening, progress and finish, each with its UploadStatus;
 * onOpenWith also passes an UploadException.
 */
package app.ui;

public interface TransferObserver
{
    void onOpen(BlobIdData blobId, UploadStatus blobState);
    void onProgress(BlobIdData blobId, UploadStatus blobState);
    void onFinish(BlobIdData blobId, UploadStatus blobState);

    void onOpenWith(BlobIdData blobId, UploadStatus blobState, UploadException transferHint);
}
