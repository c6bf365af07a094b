/*
 * Adds to ResponseHandler one callback, handleTimed, that takes a long and a string.
 */
package app.ui;

public interface TimedEventHandler extends ResponseHandler {

	void handleTimed(long timed, String string);
}
