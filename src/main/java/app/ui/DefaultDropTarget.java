package app.ui;

import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

/**
 * Drop target that maps to the collection node for a file details view.
 *
 * <p>This class creates a drop node that points to the collection being viewed regardless of the
 * mouse position.</p>
 *
 * @see DetailsView
 */
class DefaultDropTarget extends DropTargetBase
{
    final DetailsView view;

    /**
     * Constructs a default drop target for a file details view.
     */
    DefaultDropTarget(DetailsView context, Control control)
    {
        super(control);

        view = context;
    }

    /**
     * This target draws no drop feedback, so there is nothing to clear.
     */
    @Override
    protected void clearFeedback()
    {
    }

    /**
     * Retrieves the current collection node as the drop node.
     *
     * <p>This method returns the collection node being viewed.</p>
     */
    @Override
    protected ViewItem2 createDropItem(DropTargetEvent event, Point point)
    {
        // The event and point are ignored. Every drop targets the root node of the collection
        // being viewed, wherever the pointer is.
        return view.context.getModel();
    }
}
