package app.ui;

/**
 * Callback interface for a boolean state change.
 */
public interface ChangeListener3 {

	/**
	 * Notifies the listener about a state change.
	 * @param hidden The new state
	 */
	void onStateChanged(boolean hidden);
}
