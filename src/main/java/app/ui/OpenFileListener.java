/*
 * For each selected row that is not disposed, opens the parent directory of its transfer through
 * the ExternalBrowser service on the pane's display, then updates the buttons.
 */
package app.ui;

import java.io.File;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

class OpenFileListener extends SelectionAdapter
{
	final DownloadsPane panel;

	OpenFileListener(DownloadsPane pane)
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
			// Disposed rows are skipped, because reading data from a disposed SWT widget throws.
			if (!item.isDisposed())
			{
				TransferItemFacade transfer = (TransferItemFacade) item.getData();
				File directory = transfer.getParentDirectory();
				// A transfer without a parent directory is passed over without any message.
				if (directory != null)
					ServiceLocator
							.getService(ExternalBrowser.class)
							.openPath(this.panel.getDisplay(), directory.getPath());
			}
		}

		this.panel.updateButtonStates();
	}
}
