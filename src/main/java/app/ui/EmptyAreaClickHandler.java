package app.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;

/**
 * Mouse click handler for the background of the file table.
 *
 * <p>This class intercepts click events whose source is the background of the file table in order
 * to clear the current selection.</p>
 */
class EmptyAreaClickHandler extends MouseAdapter
{
	final DetailsView view;

	/**
	 * Constructs an empty area click handler for the file table.
	 */
	EmptyAreaClickHandler(DetailsView context)
	{
		view = context;
	}

	/**
	 * Processes mouse button presses over the background of the file table.
	 *
	 * <p>This method clears the current selection when the mouse button is pressed over the
	 * background of the file table.</p>
	 */
	@Override
	public void mouseDown(MouseEvent event)
	{
		// Any button and any modifier state count as a press.
		Point point = new Point(event.x, event.y);

		// Verify if the user clicked on the background.
		if (view.table.getItem(point) == null)
		{
			// A press below the last row, or on an empty table, has no item and clears the
			// selection.
			view.context.clearSelection();
		}
	}
}
