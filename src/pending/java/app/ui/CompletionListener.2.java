package app.ui;

/**
 * Response handler with a completion callback that carries no payload.
 */
public interface CompletionListener extends ResponseHandler {
	void onCompleted();
}
