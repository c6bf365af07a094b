package app.ui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TableItem;

/**
 * Hit tester for file details tables.
 *
 * <p>This class retrieves the file details for the specified location in a file details table.</p>
 *
 * @see DetailsView
 */
class CellHitTester extends EntryPropertiesPanel
{
	final DetailsView view;

	CellHitTester(DetailsView context, Control control)
	{
		super(control);
		view = context;
	}

    /**
     * Retrieves the file details for the specified location.
     */
	@Override
	public ObjectPair getTooltipAt(int x, int y)
	{
		// Nothing to hit-test on a disposed table.
		if (view.table.isDisposed())
		{
			// Querying items on a disposed table would fail, so nothing is hit-tested.
			return null;
		}

		// Retrieve the table item under the mouse pointer.
		Point location = new Point(x, y);
		TableItem hotItem = view.table.getItem(location);

		// Make sure that an item is under the mouse pointer.
		if (hotItem == null)
		{
			return null;
		}

		// Make sure that the item contains file information.
		FileRow currentSource = (FileRow) hotItem.getData("file");

		// Rows without "file" data, such as placeholder rows, never yield a property.
		if (currentSource == null)
		{
			return null;
		}

		// Retrieve the column index under the mouse pointer.
		int columnIndex = -1;

		// Columns are scanned in index order, and the first cell containing the point wins.
		for (int index = 0; index < view.table.getColumnCount(); index++)
		{
			if (hotItem.getBounds(index).contains(x, y))
			{
				columnIndex = index;
				break;
			}
		}

		// Make sure a valid column is under the mouse pointer.
		if ((columnIndex < 0) || (columnIndex >= view.table.getColumnCount()))
		{
			// columnIndex stays -1 when the point lies outside every cell, for example to the
			// right of the last column.
			return null;
		}

		// Retrieve the column identifier for the cell under the mouse pointer.
		ItemField column = view.getColumnId(columnIndex);

		// In the name column, keep the identifier only while the mouse pointer is over the
		// icon area.
		if (column == ItemField.NAME)
		{
			Rectangle imageArea = hotItem.getBounds(columnIndex);
			// The icon area is 21 pixels wide, starting 5 pixels into the cell. For a cell at
			// x=100, it covers x from 105 to 125.
			imageArea = new Rectangle(imageArea.x + 5, imageArea.y, 21, imageArea.height);

			if (!imageArea.contains(x, y))
			{
				// In the name column, only the icon yields a property. The label area yields none.
				column = null;
			}
		}

		// Return a property if the column identifier is set.
		return ((column != null) ? new ObjectPair(currentSource, column) : null);
	}
}
