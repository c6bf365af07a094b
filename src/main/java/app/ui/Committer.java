package app.ui;

/**
 * Receives the outcome of committing a transaction to the element store: the committed bundle
 * (onInsert), a failure of the request (the ResponseHandler methods), or a failure found before
 * the request was sent (fail).
 */
public interface Committer extends InsertListener {
	void fail(Exception e);
}
