package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection listener for the downloads table. A plain selection updates the pane's buttons, and a
 * default selection highlights the transfer attached to the row.
 */
class DefaultSelectionListener extends SelectionAdapter
{
	final DownloadsPane panel;

	DefaultSelectionListener(DownloadsPane pane)
	{
		this.panel = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent event)
	{
		this.panel.updateButtonStates();
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent event)
	{
		// Events with no item, or items with no data, are skipped, so the cast below only ever
		// sees non-null data.
		if (event.item != null)
		{
			Object data = event.item.getData();
			if (data != null)
			{
				TransferItemFacade transfer = (TransferItemFacade) data;
				transfer.setHighlighted(true);
			}
		}
	}
}
