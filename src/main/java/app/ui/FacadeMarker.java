package app.ui;

/**
 * This is a marker interface for facades.
 */
public interface FacadeMarker extends HeaderListener {
	
}
