package app.ui;

/**
 * Gets the reply to an update request: the transaction bundle it produced, or the error.
 */
public interface Update extends ResponseHandler {

	void onUpdate(TransactionBundle status);
}
