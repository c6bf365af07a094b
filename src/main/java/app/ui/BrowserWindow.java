package app.ui;

/**
 * Interface for a window that can hold widgets.
 */
public interface BrowserWindow extends ControlListener2, FailureReporter {
	/**
	 * Closes the window.
	 */
	public void close();
	
	/**
	 * Activates this window, raising it to foreground.
	 */
	public void activate();

	/**
	 * Repaints the view underlying this window.
	 */
	public void refreshView();
	
	/**
	 * Removes the view underlying this window.
	 */
	public void clearView();

	/**
	 * @return the panel of this window
	 */
	public ColorPalette getPanel();
	
	/**
	 * Adds a subwidget to this window.
	 * @param c a component
	 */
	public void addItem(ViewMode c);

	/**
	 * Removes a subwidget from this window.
	 * @param c a component
	 */
	public void removeItem(NavigationTarget c);
	
	/** Shows progress spinner. */
	public void showProgress();

	/** Hides progress spinner. */
	public void hideProgress();
}
