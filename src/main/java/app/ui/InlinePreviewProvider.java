package app.ui;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

/**
 * Preview provider based on a single selected file.
 *
 * <p>This class provides image data based on the single file in the selection of a table element
 * and the position and size determined using the bounds of the corresponding table item.</p>
 *
 * @see PreviewProviderBase
 */
class InlinePreviewProvider extends PreviewProviderBase
{
	final DetailsView view;

	/**
	 * Constructs an in-place preview provider.
	 */
	InlinePreviewProvider(DetailsView context, Control control)
	{
		super(control);

		view = context;
	}

	/**
	 * Retrieves preview image data.
	 *
	 * <p>This method returns the regular file if there is a single file selected in the table
	 * element.</p>
	 */
	@Override
	protected ManagedFile getPreviewData()
	{
		// Make sure there is a single file selected.
		if (view.table.isDisposed() || (view.table.getSelectionCount() != 1))
		{
			// No preview is given for an empty or multiple selection.
			return null;
		}

		// The row may have no "file" data, which is handled below as no preview.
		FileRow selectedFile = (FileRow) view.table.getSelection()[0].getData("file");

		// Retrieving the entity may fail.
		try
		{
			// Make sure there is an associated file.
			if ((selectedFile == null) || !(selectedFile.getEntity() instanceof ManagedFile))
			{
				return null;
			}

			// getEntity is called again here. A ItemException from either call yields no preview.
			return (ManagedFile) selectedFile.getEntity();
		}
		catch (ItemException xx)
		{
			return null;
		}
	}

	/**
	 * Retrieves the insertion point for the preview image, relative to the file details view.
	 *
	 * <p>The returned location is 26 pixels from the left, at the bottom edge of the selected
	 * file details table entry.</p>
	 */
	@Override
	protected Point getPreviewLocation()
	{
		// Make sure there is a single file selected.
		if (view.table.isDisposed() || (view.table.getSelectionCount() != 1))
		{
			// (0, 0) is returned when there is no single selection, matching the null data case.
			return new Point(0, 0);
		}

		Rectangle bounds = view.table.getSelection()[0].getBounds();
		// x is fixed at 26 whatever the column layout, and y is the row's bottom edge. A row at
		// y=40 with height 18 gives (26, 58).
		return new Point(26, bounds.y + bounds.height);
	}

	/**
	 * Retrieves the preview image container width.
	 *
	 * <p>This method computes the width of the preview image based on the name under the selected file entry.</p>
	 */
	@Override
	protected int getPreviewWidth()
	{
		int width = 0;

		if (!view.table.isDisposed() && (view.table.getSelectionCount() == 1))
		{
			int column = view.findColumnIndex(ItemField.NAME);

			// Make sure the main column is the name column.
			if ((column > -1) && (view.table.getColumnOrder()[0] == column))
			{
				String name = view.table.getSelection()[0].getText(column);
				GC graphics;

				if (name != null)
				{
					// Compute the width of the label.
					graphics = new GC(view.table);
					// The label width plus 5 pixels, so an 80-pixel name gives 85. The GC is
					// created per call and must be disposed to release its OS resources.
					width = graphics.stringExtent(name).x + 5;
					graphics.dispose();
				}
			}
		}
		// 0 is returned whenever the width cannot be measured.
		return width;
	}
}
