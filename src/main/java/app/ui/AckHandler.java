/*
 * Adds to ResponseHandler one callback, handleAck, that takes no arguments.
 */
package app.ui;

public interface AckHandler extends ResponseHandler {

	void handleAck();
}
