package app.ui;

/**
 * Response handler whose onUpdated callback carries no data.
 */
public interface SessionListener3 extends ResponseHandler {
	void onUpdated();
}
