/*
 * Store error handler that rethrows every reported StoreException wrapped in StoreException2.
 */
package app.ui;

class FailingCallback extends StoreErrorHandler {
	final FileTransactionQueue owner;

	FailingCallback(final FileTransactionQueue transactionQueue) {
		this.owner = transactionQueue;
	}

	@Override
	protected void handleError(final StoreException e) {
		throw new StoreException2(e);
	}
}
