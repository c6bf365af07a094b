package app.ui;

/**
 * Response handler whose startSession callback carries no data.
 */
public interface SessionListener3 extends ResponseHandler {
	void startSession();
}
