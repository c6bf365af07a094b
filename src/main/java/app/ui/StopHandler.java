/*
 * Adds to ResponseHandler one callback, handleStop, that takes no arguments.
 */
package app.ui;

public interface StopHandler extends ResponseHandler {

	void handleStop();
}
