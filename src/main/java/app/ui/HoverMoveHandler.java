package app.ui;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Point;

/**
 * Mouse move handler that updates the current hover target.
 *
 * <p>This class updates the file that is under the mouse pointer.</p>
 *
 * @see DetailsView#updateHover(DetailsView, Point)
 */
class HoverMoveHandler implements MouseMoveListener
{
	final DetailsView view;

	/**
	 * Constructs a mouse move handler for file details.
	 */
	HoverMoveHandler(DetailsView context)
	{
		view = context;
	}

	/**
	 * Updates the current hover target using the mouse position.
	 */
	public void mouseMove(MouseEvent event)
	{
	    // Mouse event coordinates are relative to the control the listener is attached to.
	    // updateCursor receives them unchanged.
	    view.updateCursor(new Point(event.x, event.y));
	}
}
