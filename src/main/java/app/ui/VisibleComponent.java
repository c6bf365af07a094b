package app.ui;

/**
 * A component that can be seen.
 */
public interface VisibleComponent {

	/**
	 * Reports whether this component can currently be seen.
	 */
	public boolean isVisible();
}
