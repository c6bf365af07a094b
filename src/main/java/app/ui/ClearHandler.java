/*
 * Adds to ResponseHandler one callback, handleClear, that takes no arguments.
 */
package app.ui;

public interface ClearHandler extends ResponseHandler {

	void handleClear();
}
