package app.ui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

/**
 * Action that updates the hover target from the cursor location.
 *
 * <p>This class updates the current hover target based on the cursor location in relation to the
 * bounds of the file table.</p>
 *
 * @see DetailsView#updateHover(DetailsView, Point)
 */
class AutoScrollTask implements Runnable
{
    final DetailsView view;
	private final Display display;

    /**
     * Constructs an action that updates the current hover target.
     */
    AutoScrollTask(DetailsView context, Display d)
    {
        view = context;
		display = d; 
    }

    /**
     * Updates the hover target if the file details view is not disposed.
     */
    public void run()
    {
        // This runs from a display timer, possibly after the view was disposed.
        if (!view.isDisposed())
        {
            Point cursor = display.getCursorLocation();
            // The display-relative cursor is mapped into table coordinates. These are the
            // coordinates updateCursor also receives from mouse move events.
            Point position = display.map(null, view.table, cursor);

            view.updateCursor(position);
        }
    }
}
