/*
 * Opens a DownloadsWindow with the details of each selected transfer. Errors are reported through
 * the main facade, and processing continues with the next row.
 */
package app.ui;

import java.io.IOException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

class ShowDetailsListener extends SelectionAdapter
{
	final DownloadsPane panel;

	ShowDetailsListener(DownloadsPane pane)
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

			try
			{
				TransferItemFacade transfer = (TransferItemFacade) item.getData();
				// openDetails is where the checked exceptions below can come from; a failure skips
				// only this row.
				DownloadsWindow window = new DownloadsWindow(transfer.openDetails());
				window.open();
			}
			catch (IOException e)
			{
				// Checked exceptions are wrapped in an ErrorEvent so that every kind is reported
				// in the same way.
				showError(new ErrorEvent(e));
			}
			catch (InterruptedException e)
			{
				// Restores the thread's interrupt flag instead of reporting an error, and the loop
				// goes on to the next row.
				Thread.currentThread().interrupt();
			}
			catch (ItemException e)
			{
				showError(new ErrorEvent(e));
			}
			catch (ArgumentException e)
			{
				showError(new ErrorEvent(e));
			}
			catch (ErrorEvent e)
			{
				showError(e);
			}
		}

		this.panel.updateButtonStates();
	}

	/**
	 * Reports through the presenter's main facade rather than opening a dialog here.
	 */
	private void showError(ErrorEvent e)
	{
		this.panel.presenter.getMainFacade().reportError(e);
	}
}
