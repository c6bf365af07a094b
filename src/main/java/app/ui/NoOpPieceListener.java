package app.ui;

/**
 * The upload observer of an UploadManager nobody watches yet: it ignores every event.
 */
public class NoOpPieceListener implements TransferObserver {

	public NoOpPieceListener() {
	}

	public void onOpen(BlobIdData blobId, UploadStatus blobState) {
	}

	public void onProgress(BlobIdData blobId, UploadStatus blobState) {
	}

	public void onFinish(BlobIdData blobId, UploadStatus blobState) {
	}

	public void onOpenWith(BlobIdData blobId, UploadStatus blobState, UploadException transferHint) {
	}
}
