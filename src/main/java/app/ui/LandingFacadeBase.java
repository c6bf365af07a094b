package app.ui;

/**
 * Base class of the landing facades.
 */
public class LandingFacadeBase extends ControlUpdater  {
	
	/**
	 * Instantiates a new landing facade base.
	 */
	public LandingFacadeBase() {
	}

}
