package app.ui;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

/**
 * Called to update the drag status of the grabbing area.
 */
class GrabMouseListener
implements MouseListener {
	/** The enclosing instance. */
	final ImageGrabPanel owner;

	/**
	 * Creates a new listener for the given enclosing instance.
	 * @param owner the enclosing instance
	 */
	GrabMouseListener(ImageGrabPanel owner) {
		this.owner = owner;
	}

	/**
	 * Not used.
	 * @param e the mouse event
	 */
	public void mouseDoubleClick(MouseEvent e) { /* Not used */ }

	/**
	 * Starts the grab dragging.
	 * @param e the mouse event
	 */
	public void mouseDown(MouseEvent e) {
		if (owner.isInitialized()) {
			// Records the start point for the deltas computed by GrabMoveListener. Presses before
			// an image is set are ignored.
			owner.lastY = e.y;
			owner.lastX = e.x;
			owner.dragging = true;
			owner.canvas.setCursor(owner.grabbingCursor);
		}
	}

	/**
	 * Stops the grab dragging.
	 * @param e the mouse event
	 */
	public void mouseUp(MouseEvent e) {
		if (owner.isInitialized()) {
			// Ends the drag that mouseMove checks via dragging, and restores the open-hand cursor.
			owner.dragging = false;
			owner.canvas.setCursor(owner.grabCursor);
		}
	}
}
