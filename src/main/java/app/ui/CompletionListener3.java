package app.ui;

/**
 * Response handler with a completion callback that carries no payload.
 */
public interface CompletionListener3 extends ResponseHandler {
	void onCompleted();
}
