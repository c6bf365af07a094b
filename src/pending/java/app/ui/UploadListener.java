package app.ui;

class UploadListener implements TransferProgressListener {

	final FileUploadAction action;

	UploadListener(FileUploadAction action) {
		this.action = action;
	}

	/**
	 * Dummy implementation.
	 */
	public void onTransferProgress(Transfer2 job, int transfered, int total) {
		// no progress
	}

	/**
	 * Only FAILED results are shown; progress callbacks are ignored.
	 */
	public void onTransferResult(Transfer2 transfer, TransferStatus2 status, FeedbackException error) {
		if (status == TransferStatus2.FAILED)
			action.showError(error);
	}
}
