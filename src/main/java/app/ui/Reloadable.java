package app.ui;

/**
 * Object that can reload.
 */
public interface Reloadable {
	/**
	 * Implementations reload their own state; no arguments or result are defined.
	 */
	void reload();
}
