/*
 * Supplies tooltip content for the downloads table: only the first-column cell of a row that holds
 * a transfer with an item returns one.
 */
package app.ui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TableItem;

class TableTooltipProvider extends EntryPropertiesPanel
{
	final DownloadsPane panel;

	TableTooltipProvider(DownloadsPane pane, Control control)
	{
		super(control);
		this.panel = pane;
	}

	@Override
	public ObjectPair getTooltipAt(int x, int y)
	{
		// A disposed table returns no tooltip, because asking it for an item would throw.
		if (this.panel.table.isDisposed())
		{
			return null;
		}
		TableItem item = this.panel.table.getItem(new Point(x, y));
		if (item != null)
		{
			Object data = item.getData();
			if (data instanceof TransferItemFacade)
			{
				TransferItemFacade transfer = (TransferItemFacade) data;
				ContentEventView content = transfer.getItem();
				if (content != null)
				{
					Rectangle bounds = item.getBounds(0);
					// The point must lie inside column 0's cell; points in other columns of the
					// same row return null.
					if (bounds.contains(x, y))
					{
						// Pairs the transfer's item with the NAME field.
						return new ObjectPair(content, ItemField.NAME);
					}
				}
			}
		}
		return null;
	}
}
