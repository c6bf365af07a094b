package app.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Control;

/**
 * Drag source for table entries.
 *
 * <p>This class provides the selected file entries of a file details view as drag items.</p>
 *
 * @see DetailsView
 */
class SelectedItemsDragSource extends DragSourceHandler
{
    final DetailsView view;

    /**
     * Constructs a drag source for file details.
     */
    SelectedItemsDragSource(DetailsView context, Control control)
    {
        super(control);

        view = context;
    }

    /**
     * Returns the selected file entries.
     *
     * <p>This method retrieves the file details for the currently selected rows.</p>
     */
    @Override
    protected ViewItem[] getDragItems(int origin_x, int origin_y)
    {
        // Selection indices are row positions, used as indexes into the view's item list.
        int[] indices = view.table.getSelectionIndices();
        List list = new ArrayList();
        List itemList = view.getItems();

        // Retrieve the details for each selected file.
        for (int index : indices)
        {
            // Skip rows without an entry.
            if (index < itemList.size())
            {
                // Selected rows past the end of the list, and null entries, are skipped. An empty
                // selection yields an empty array.
                FileRow item = (FileRow) itemList.get(index);

                if (item != null)
                {
                    list.add(item);
                }
            }
        }

        // Every entry must be a ViewItem. Otherwise toArray throws ArrayStoreException.
        return (ViewItem[]) list.toArray(new ViewItem[list.size()]);
    }
}
