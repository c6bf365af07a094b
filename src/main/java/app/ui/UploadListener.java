/*
 * Shows an upload's error through the owning action only when the result is FAILED; progress
 * events are ignored.
 */
package app.ui;

class UploadListener implements TransferProgressListener {

	final FileUploadAction action;

	UploadListener(FileUploadAction action) {
		this.action = action;
	}

	/**
	 * Dummy implementation.
	 */
	public void onTransferProgress(ReadStream job, int transfered, int total) {
		// no progress
	}

	public void onTransferResult(ReadStream transfer, TransferStatus2 status, ErrorEvent error) {
		if (status == TransferStatus2.FAILED)
			action.showError(error);
	}
}
