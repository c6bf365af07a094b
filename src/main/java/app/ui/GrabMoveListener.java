package app.ui;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;

/**
 * Called to update the grab area and repaint the canvas.
 */
class GrabMoveListener implements MouseMoveListener {
	/** The enclosing instance. */
	final ImageGrabPanel owner;

	/** The icon model. */
	private final CreateIconFacade model;

	/**
	 * Creates a new listener for the given panel.
	 * @param owner the enclosing instance
	 * @param model the icon model
	 */
	GrabMoveListener(ImageGrabPanel owner, CreateIconFacade model) {
		this.owner = owner;
		this.model = model;
	}

	/**
	 * Called when the grab cursor is moved.
	 * @param e the move event
	 */
	public void mouseMove(MouseEvent e) {
		if (owner.dragging && owner.isInitialized()) {
			int zoomedWidth = (int) Math.round(owner.image.getBounds().width * owner.zoom);
			int zoomedHeight = (int) Math.round(owner.image.getBounds().height * owner.zoom);
			// The delta is last minus current, so dragging right by 10 lowers offsetX by 10 and
			// the image follows the pointer. The last point is updated on every move, so deltas
			// are incremental.
			int dx = owner.lastX - e.x;
			int dy = owner.lastY - e.y;
			owner.lastX = e.x;
			owner.lastY = e.y;
			owner.offsetX += dx;
			owner.offsetY += dy;
			// Offsets stay between 0 and the zoomed size minus grabSize. When the image is smaller
			// than the grab area the range flips: 60 against 96 allows -36..0.
			int minX = Math.min(0, zoomedWidth - owner.grabSize);
			int maxX = Math.max(0, zoomedWidth  - owner.grabSize);
			int minY = Math.min(0, zoomedHeight - owner.grabSize);
			int maxY = Math.max(0, zoomedHeight - owner.grabSize);
			if (owner.offsetX > maxX) {
				owner.offsetX = maxX;
			}
			if (owner.offsetY > maxY) {
				owner.offsetY = maxY;
			}
			if (owner.offsetX < minX) {
				owner.offsetX = minX;
			}
			if (owner.offsetY < minY) {
				owner.offsetY = minY;
			}
			owner.canvas.redraw();
			model.setOffsetAndScale(owner.offsetX, owner.offsetY, owner.zoom);
		}
	}
}
