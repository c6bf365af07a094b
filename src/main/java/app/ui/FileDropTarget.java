package app.ui;

import java.util.List;

import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TableItem;

/**
 * Drop target for file details.
 *
 * <p>This class computes the corresponding collection nodes or view items for drop targets in
 * file details views.</p>
 *
 * @see DetailsView
 */
class FileDropTarget extends DropTargetBase
{
    final DetailsView view;

    /**
     * Constructs a drop target for file details.
     */
    FileDropTarget(DetailsView context, Control control, boolean insertion)
    {
        super(control, insertion);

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
     * Retrieves the collection node or view item associated with a drop target.
     *
     * <p>This method returns a file entry for items or the collection node for blank space.</p>
     */
    @Override
    protected ViewItem2 createDropItem(DropTargetEvent event, Point point)
    {
        // event.item is the row under the cursor, or null over blank space.
        TableItem item = (TableItem) event.item;

        if (item != null)
        {
            int index = view.table.indexOf(item);
            List items = view.getItems();

            // Rows without an entry give no drop node.
            if (index < items.size())
            {
                // List entries must be ViewItem2 instances, or this cast fails.
                return (ViewItem2) items.get(index);
            }
        }
        else
        {
            // A drop on blank space targets the collection being viewed.
            return view.context.getModel();
        }
        // A row with no matching list entry gives no drop node.
        return null;
    }

    /**
     * No feedback is drawn, so there is nothing to redraw.
     */
    @Override
    protected void redraw()
    {
    }
}
