/*
 * Adapts an InsertListener to RequestListener: a request result is passed on through onInsert, and
 * both error callbacks are forwarded unchanged.
 */
package app.ui;

class CommentCallbackAdapter implements RequestListener {

	final CommentOperation owner;
	private final InsertListener callback;
	
	CommentCallbackAdapter(CommentOperation operation, InsertListener listener) {
		this.owner = operation;
		this.callback = listener;
	}
	
	public void onRequest(TransactionBundle bundle) {
		callback.onInsert(bundle);
	}

	public void onRemoteError(SerializableException error) {
		callback.onRemoteError(error);
	}

	public void onError(ChainedIOException error) {
		callback.onError(error);
	}
}
