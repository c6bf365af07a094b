package app.ui;

/**
 * Shows a status message about a monitored folder (by the key of its target), e.g. a failed
 * synchronization; a null message clears it.
 */
public interface MonitorCallback {

	void setStatusMessage(ElementKey target, String message);
}
