package app.ui;

/**
 * Callback with no arguments; it signals that an awaited event has happened.
 */
public interface NotifyListener extends ResponseHandler {
	public void onNotify();
}
