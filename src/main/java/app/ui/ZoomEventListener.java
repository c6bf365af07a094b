package app.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/** 
 * Zoom configuration update listener.
 */
class ZoomEventListener implements Listener {
	/** The enclosing instance, used as data source. */
	final CreateIconDialog owner;

	/**
	 * Creates a new listener, Java requirement.
	 * @param owner the enclosing instance
	 */
	ZoomEventListener(CreateIconDialog owner) {
		this.owner = owner;
	}

	/**
	 * Responds to mouse wheel events.
	 * @param e the event information
	 */
	public void handleEvent(Event e) {
		// Same computation as ZoomSelectionListener, using the slider position the wheel left
		// behind.
		int selection = owner.zoomScale.getSelection();
		owner.grabPanel.setZoom(owner.zoomFor(selection));
	}
}
