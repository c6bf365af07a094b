/*
 * Starts the transfer behind each selected row, then refreshes the pane's buttons.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

class ExecuteSelectedListener extends SelectionAdapter
{
	final DownloadsPane panel;

	ExecuteSelectedListener(DownloadsPane pane)
	{
		this.panel = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent event)
	{
		// An ErrorEvent from any start ends the loop, so later rows are not started and the button
		// update is skipped; the error is shown in a dialog over the table's shell.
		try
		{
			TableItem[] selection = this.panel.table.getSelection();
			TableItem[] items = selection;
			int length = selection.length;

			for (int index = 0; index < length; ++index)
			{
				TableItem item = items[index];
				TransferItemFacade transfer = (TransferItemFacade) item.getData();
				transfer.start();
			}

			this.panel.updateButtonStates();
		}
		catch (ErrorEvent e)
		{
			(new ErrorMessageDialog(this.panel.table.getShell(), e)).open();
		}
		catch (TaskAbortException e)
		{
			// An abort is ignored without any message, and the buttons are not updated in this
			// case either.
			;
		}

	}
}
