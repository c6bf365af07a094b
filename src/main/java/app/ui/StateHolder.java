package app.ui;

/**
 * Interface for classes that provide information about global state,
 * like whether the application is locked or read-only.
 */
public interface StateHolder {	
	
	void setTitle(String title);
	
	/**
	 * Returns if the system is locked.
	 */
	public boolean isLocked();
	
	/**
	 * Returns if the system is visible or shown as a window.
	 */
	public boolean isVisible();

	/**
	 * Returns if the system is read only.
	 */
	public boolean isReadOnly();

}
