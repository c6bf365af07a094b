/*
 * Removes the transfer behind every row in the table, selected or not, and then updates the
 * buttons.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

class RemoveAllListener extends SelectionAdapter
{
	final DownloadsPane panel;

	RemoveAllListener(DownloadsPane pane)
	{
		this.panel = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent event)
	{
		
		// getItems returns a new array taken before any removal, so the loop walks a fixed list of
		// rows.
		TableItem[] allItems = this.panel.table.getItems();
		TableItem[] items = allItems;
		int length = allItems.length;

		for (int index = 0; index < length; ++index)
		{
			TableItem item = items[index];
			// Rows already disposed are passed over, since reading their data would throw.
			if (!item.isDisposed())
			{
				TransferItemFacade transfer = (TransferItemFacade) item.getData();
				transfer.remove();
			}
		}

		this.panel.updateButtonStates();
	}
}
