/*
 * Response callback that receives a success flag and a message string.
 */
package app.ui;

public interface StatusListener3 extends ResponseHandler {

	void onStatus(boolean ok, String message);

}
