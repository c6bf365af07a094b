package app.ui;

/**
 * The Class ProviderHolder.
 */
public class ProviderHolder {
	
	/** The data provider. */
	private NavigationController provider;
	
	/**
	 * Instantiates a new provider holder.
	 * 
	 * @param mainFacade the main facade
	 */
	public ProviderHolder(MainFacade mainFacade) {
		// The controller is read once, so a later replacement on the main facade is not seen here.
		this.provider = mainFacade.getSessionFacade();
	}
}
