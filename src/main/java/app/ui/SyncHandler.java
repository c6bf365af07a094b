/*
 * Adds to ResponseHandler one callback, handleSync, that takes no arguments.
 */
package app.ui;

public interface SyncHandler extends ResponseHandler {

	void handleSync();
}
