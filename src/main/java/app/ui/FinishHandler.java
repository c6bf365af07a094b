/*
 * Adds to ResponseHandler one callback, handleFinish, that takes no arguments.
 */
package app.ui;

public interface FinishHandler extends ResponseHandler {

	void handleFinish();
}
