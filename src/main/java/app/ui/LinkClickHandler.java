package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.TableItem;

/**
 * Input event handler that processes clicks on hyperlinks in the file details view.
 *
 * <p>This class performs the action associated with the hyperlink clicked by the user
 * shortly after the mouse button is released.</p>
 * 
 * @see GroupClickTask
 */
class LinkClickHandler extends MouseAdapter
{
	final DetailsView view;

	/** Whether a previous click was received while hovering over a hyperlink. */
	boolean armed = false;

	/** The group of the clicked hyperlink. */
	TreeNode pendingGroup = null;

	/** The delayed action that performs the click target. */
	private final Runnable clickTask = new GroupClickTask(this);

	/**
	 * Constructs the hyperlink click event handler.
	 */
	LinkClickHandler(DetailsView context)
	{
		view = context;
	}

	/**
	 * Processes mouse button presses.
	 *
	 * <p>This method flags the hyperlink click handler as <em>armed</em> when the mouse is
	 * pressed over a hyperlink without any active modifiers.</p>
	 */
	@Override
	public void mouseDown(MouseEvent event)
	{
		// Reset the armed flag if a modifier is activated.
		if ((event.stateMask & SWT.MODIFIER_MASK) != 0)
		{
			// Any modifier disarms, so a modified click never triggers a hyperlink.
			armed = false;
			return;
		}

		Point point = new Point(event.x, event.y);
		// When no row is under the pointer, the armed state and pending group are left unchanged.
		TableItem item = view.table.getItem(point);

		// If the mouse pointer is over a table item...
		if (item != null)
		{
			// ...get the bounds of a link in the column under the mouse pointer.
			Rectangle bounds = (Rectangle) item.getData("link");

			// Compute the overall link bounds.
			if (bounds != null)
			{
				// The stored link bounds are relative to the name cell.
				int column = view.findColumnIndex(ItemField.NAME);

				// Without a name column the stored bounds are used as they are.
				if (column != -1)
				{
					Rectangle cellBounds = item.getBounds(column);

					// The bounds are stored relative to the cell, compute the bounds relative to the
					// item.
					bounds = new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height);
					// The stored rectangle is copied first, because Rectangle is mutable. Adding
					// to the stored object would shift it again on every click. For example,
					// stored (4, 2, 30, 12) in a cell at (120, 40) gives (124, 42, 30, 12).
					bounds.x += cellBounds.x;
					bounds.y += cellBounds.y;
				}
			}

			// Update the hyperlink click handler state.
			if ((bounds != null) && bounds.contains(point))
			{
				armed = true;
			}
			else
			{
				armed = false;
				pendingGroup = null;
			}
		}
	}

	/**
	 * Processes mouse button releases.
	 *
	 * <p>This method schedules the hyperlink's action on a timer when the mouse button is
	 * released over the hyperlink.</p>
	 */
	@Override
	public void mouseUp(MouseEvent event)
	{
		// Only a single left-button click acts. The release of a double-click has count 2 and
		// clears pendingGroup, so the already queued task does nothing.
		if (!armed || (event.button != 1) || (event.count != 1))
		{
			pendingGroup = null;
		}
		else
		{
			Point point = new Point(event.x, event.y);
			// The link is hit-tested again on release, so releasing outside the link cancels the
			// click.
			TableItem item = view.table.getItem(point);

			// If the mouse pointer is over a table item...
			if (item != null)
			{
				// ...get the bounds of a link in the column under the mouse pointer.
				Rectangle bounds = (Rectangle) item.getData("link");

				// Compute the overall link bounds.
				if (bounds != null)
				{
					int column = view.findColumnIndex(ItemField.NAME);

					// Without a name column the stored bounds are used as they are.
					if (column != -1)
					{
						Rectangle cellBounds = item.getBounds(column);

						// The bounds are stored relative to the cell, compute the bounds relative to
						// the item.
						bounds = new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height);
						// This works on a copy, as in mouseDown, so the item's stored bounds stay
						// cell-relative.
						bounds.x += cellBounds.x;
						bounds.y += cellBounds.y;
					}
				}

				// Get the hyperlink information if the mouse pointer is over its bounds.
				if ((bounds != null) && bounds.contains(point))
				{
					// Retrieve the group of the hyperlink.
					pendingGroup = (TreeNode) item.getData("group");

					// Queue the group action.
					view.getDisplay().timerExec(
						view.getDisplay().getDoubleClickTime(), clickTask);
				}
			}
		}

		// Update state.
		armed = false;
	}
}
