package app.ui;

/**
 * Receives the element store's answer to an insert with thumbnails (see
 * MessageVisitor.dispatch(Query2, ...)): the committed bundle, or a failure.
 */
public interface Query2 extends ResponseHandler {
	void onResult(TransactionBundle bundle);
}
