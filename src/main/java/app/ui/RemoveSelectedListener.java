/*
 * Removes the transfers behind the selected rows and records where the selection was, so the next
 * table refresh can select a nearby row.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

class RemoveSelectedListener extends SelectionAdapter
{
	final DownloadsPane panel;

	RemoveSelectedListener(DownloadsPane pane)
	{
		this.panel = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent event)
	{
		// The first selected index, or -1 when nothing is selected; TableRefreshTask reselects
		// that index, clamped to the last row, and then resets it to -1.
		this.panel.selectedIndex = this.panel.table.getSelectionIndex();
		TableItem[] selection = this.panel.table.getSelection();
		TableItem[] items = selection;
		int length = selection.length;

		for (int index = 0; index < length; ++index)
		{
			TableItem item = items[index];
			if (!item.isDisposed())
			{
				TransferItemFacade transfer = (TransferItemFacade) item.getData();
				transfer.remove();
			}
		}

		this.panel.updateButtonStates();
	}
}
