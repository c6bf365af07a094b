package app.ui;

/**
 * Response handler whose onReady callback carries no payload.
 */
public interface ElementStartListener extends ResponseHandler {
	void onReady();
}
