package app.ui;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.widgets.Display;

/**
 * Mouse wheel event handler that updates the hover target after scrolling.
 *
 * <p>This class schedules a hover update after a short interval when a scroll event is received.</p>
 *
 * @see AutoScrollTask
 */
class ScrollWheelHandler implements MouseWheelListener
{
    final DetailsView view;
	private final Display display;
	private final Runnable scrollTask;

    /**
     * Constructs a mouse wheel event handler that updates the hover target.
     */
    ScrollWheelHandler(DetailsView context, Display d, Runnable r)
    {
        view = context;
		display = d;
		scrollTask = r;
    }

    /**
     * Updates the hover target after a timeout.
     *
     * <p>Once a mouse wheel event is received, this method schedules the update task on the
     * display to run after 50ms.</p>
     */
    public void mouseScrolled(MouseEvent event)
    {
        // The hover is recomputed after the scroll, because the row under a stationary pointer
        // changes. timerExec reschedules a runnable that is already pending, so a burst of wheel
        // events gives one update 50 ms after the last.
        display.timerExec(50, scrollTask);
    }
}
