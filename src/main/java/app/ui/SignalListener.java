/*
 * Response handler whose onData callback receives identification data as a string.
 */
package app.ui;

public interface SignalListener extends ResponseHandler {
	public void onData(String identificationData);
}
