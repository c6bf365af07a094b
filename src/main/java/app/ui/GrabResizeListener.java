package app.ui;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

/**
 * Resize listener redrawing the grab panel.
 */
class GrabResizeListener
implements ControlListener {
	/** The enclosing instance. */
	final ImageGrabPanel owner;

	/** The icon model. */
	private final CreateIconFacade model;

	/**
	 * Creates a new listener for the given panel.
	 * @param owner the enclosing instance
	 * @param model the icon model
	 */
	GrabResizeListener(ImageGrabPanel owner, CreateIconFacade model) {
		this.owner = owner;
		this.model = model;
	}

	/**
	 * Not used.
	 * @param e the control event information
	 */
	public void controlMoved(ControlEvent e) { /* Not used */ }

	/**
	 * Redraws the grab panel and passes the current offset and zoom to the model.
	 * @param e the control event information
	 */
	public void controlResized(ControlEvent e) {
		// Applies only once an image is set. A resize leaves offset and zoom unchanged and only
		// resends them to the model.
		if (owner.isInitialized()) {
			owner.redrawCanvas();
			model.setOffsetAndScale(owner.offsetX, owner.offsetY, owner.zoom);
		}
	}
}
