package app.ui;

/**
 * The Class LandingFacade.
 */
public abstract class LandingFacade extends LandingFacadeBase {

	/** The browser facade. */
	private MainFacade browserFacade;

	/**
	 * Instantiates a new landing facade.
	 * 
	 * @param browserFacade the browser facade
	 */
	public LandingFacade(MainFacade browserFacade) {
		// Subclasses read the current location through this facade on every query, so their
		// answers follow navigation.
		this.browserFacade = browserFacade;
	}

	/**
	 * Gets the browser facade.
	 * 
	 * @return the browser facade
	 */
	public MainFacade getBrowserFacade() {
		return browserFacade;
	}

	/**
	 * Checks if is available.
	 * 
	 * @return true, if is available
	 */
	public abstract boolean isAvailable();

	/**
	 * Gets the message.
	 * 
	 * @return the message
	 */
	public abstract String getMessage();
}
