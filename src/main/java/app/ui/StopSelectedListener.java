/*
 * Clears the highlight on the transfer behind each selected, non-disposed row, the opposite of the
 * default-selection action, and then updates the buttons.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

class StopSelectedListener extends SelectionAdapter
{
	final DownloadsPane panel;

	StopSelectedListener(DownloadsPane pane)
	{
		this.panel = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent event)
	{
		TableItem[] selection = this.panel.table.getSelection();
		TableItem[] items = selection;
		int length = selection.length;

		for (int index = 0; index < length; ++index)
		{
			TableItem item = items[index];
			// Disposed rows are skipped, since reading data from them would throw.
			if (!item.isDisposed())
			{
				TransferItemFacade transfer = (TransferItemFacade) item.getData();
				transfer.setHighlighted(false);
			}
		}

		this.panel.updateButtonStates();
	}
}
