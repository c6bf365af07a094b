package app.ui;

class FailingCallback extends ErrorHandler {
	final FileTransactionQueue owner;

	FailingCallback(final FileTransactionQueue transactionQueue) {
		this.owner = transactionQueue;
	}

	@Override
	public void onFailure(final StorageFault e) throws StorageException {
		throw new StorageException(e);
	}
}
