/*
 * Response handler whose onRequestsSent callback carries no data at all.
 */
package app.ui;

public interface CodedListener extends ResponseHandler {
	void onRequestsSent();
}
