package app.ui;

/**
 * The Interface Cancelable.
 */
public interface Cancelable {

	/**
	 * Checks if is active.
	 * 
	 * @return true, if is active
	 */
	boolean isActive();
}
