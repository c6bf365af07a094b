package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.TableItem;

/**
 * Input event handler that processes clicks on the favorite indicator.
 *
 * <p>This class subscribes or unsubscribes the files when the mouse button
 * is clicked on the favorite indicator.</p>
 *
 * @see FavoriteClickTask
 */
class FavoriteClickHandler extends MouseAdapter
{
	final DetailsView view;

	/** Whether a previous click was received inside the favorite indicator. */
	boolean armed = false;

	/** The next file to subscribe or unsubscribe. */
	FileRow pendingFile = null;

	/** The delayed action that subscribes or unsubscribes the pending file. */
	private final Runnable clickTask = new FavoriteClickTask(this);

	/**
	 * Constructs the favorite indicator click event handler.
	 */
	FavoriteClickHandler(DetailsView context)
	{
		view = context;
	}

	/**
	 * Processes mouse button presses.
	 *
	 * <p>This method flags the favorite indicator click handler as <em>armed</em> when
	 * the mouse is pressed over the favorite indicator without any active modifiers.</p>
	 */
	@Override
	public void mouseDown(MouseEvent event)
	{
		// Reset the armed flag if a modifier is activated.
		if ((event.stateMask & SWT.MODIFIER_MASK) != 0)
		{
			// Any modifier disarms, so a modified click never toggles a favorite.
			armed = false;
			return;
		}

		Point point = new Point(event.x, event.y);
		// When no row is under the pointer, the armed state and pending file are left unchanged.
		TableItem item = view.table.getItem(point);

		// If the mouse pointer is over a table item...
		if (item != null)
		{
			// ...get the favorite column.
			int column = view.findColumnIndex(ItemField.FAVORITE);

			// Give up if there is no favorite column.
			if (column == -1)
			{
				// A column index of -1 means no favorite column is shown.
				armed = false;
				pendingFile = null;

				return;
			}

			Rectangle bounds = item.getBounds(column);

			// Update the favorite click handler state.
			if (bounds.contains(point))
			{
				armed = true;
			}
			else
			{
				armed = false;
				pendingFile = null;
			}
		}
	}

	/**
	 * Processes mouse button releases.
	 *
	 * <p>This method attempts to subscribe the indicated file using a timer when the mouse is
	 * released over the favorite indicator.</p>
	 */
	@Override
	public void mouseUp(MouseEvent event)
	{
		// Only a single left-button click acts. The release that completes a double-click has
		// count 2 and clears the pending file, so a task already queued by the first click finds
		// null and does nothing.
		if (!armed || (event.button != 1) || (event.count != 1))
		{
			pendingFile = null;
		}
		else
		{
			// The release is tested against the cell again, so dragging off the indicator before
			// releasing does nothing.
			Point point = new Point(event.x, event.y);
			TableItem item = view.table.getItem(point);

			// If the mouse pointer is over a table item...
			if (item != null)
			{
				// ...get the favorite column.
				int column = view.findColumnIndex(ItemField.FAVORITE);

				// Give up if there is no favorite column or the pointer is outside it.
				if ((column == -1) || !item.getBounds(column).contains(point))
				{
					// Returning here leaves pendingFile as it was.
					armed = false;

					return;
				}

				// Retrieve the file whose icon is being clicked.
				pendingFile = (FileRow) item.getData("file");

				// Queue the file for subscription.
				if (pendingFile != null)
				{
					// Run after the double-click interval.
					view.getDisplay().timerExec(view.getDisplay().getDoubleClickTime(), clickTask);
				}
			}
		}

		// Update state.
		armed = false;
	}
}
