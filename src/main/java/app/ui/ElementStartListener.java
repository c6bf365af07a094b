package app.ui;

/**
 * Response handler whose startElement callback carries no payload.
 */
public interface ElementStartListener extends ResponseHandler {
	void startElement();
}
