/*
 * Adds to ResponseHandler one callback, handleFlush, that takes no arguments.
 */
package app.ui;

public interface FlushHandler2 extends ResponseHandler {

	void handleFlush();
}
