/*
 * Rebuilds the downloads table from the presenter's items in the current sort order and keeps the
 * user's selection. It then updates the pane's buttons from the new rows.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashSet;

import org.eclipse.swt.widgets.TableItem;

class TableRefreshTask implements Runnable
{
	final DownloadsPane panel;

	TableRefreshTask(DownloadsPane pane)
	{
		this.panel = pane;
	}

	public void run()
	{
		// Returns at once when CloseShellTask has cleared the table or the widget is disposed.
		if (this.panel.table != null && !this.panel.table.isDisposed())
		{
			this.panel.lastUpdate = Clock.now();
			// Clearing this flag lets the pane schedule another refresh.
			this.panel.updateScheduled = false;
			// The selection is saved as the transfers themselves, not as row indexes, because the
			// rows are about to be rebuilt in a possibly new order.
			TableItem[] selection = this.panel.table.getSelection();
			HashSet<TransferItemFacade> selectedTransfers = new HashSet<TransferItemFacade>();

			for (TableItem tableItem : selection)
			{
				selectedTransfers.add((TransferItemFacade) tableItem.getData());
			}

			this.panel.table.removeAll();

			// The signed sortColumn is passed as it stands, so both column and direction come from
			// SortColumnListener2.
			for (TransferItemFacade transferItemFacade : (ArrayList<TransferItemFacade>) this.panel.presenter.getItems(this.panel.sortColumn))
			{
				new DownloadRow(this.panel.table, transferItemFacade);
				if (selectedTransfers.contains(transferItemFacade))
				{
					// The row just created is the last one, so its index is the item count minus
					// one.
					this.panel.table.select(this.panel.table.getItemCount() - 1);
				}
			}

			// An index left by RemoveSelectedListener overrides the saved selection. With index 5
			// and only 3 rows left, row 2 is selected.
			if (this.panel.selectedIndex != -1)
			{
				if (this.panel.selectedIndex >= this.panel.table
						.getItemCount())
				{
					this.panel.table.setSelection(this.panel.table
							.getItemCount() - 1);
				}
				else
				{
					this.panel.table.setSelection(this.panel.selectedIndex);
				}

				this.panel.selectedIndex = -1;
			}

			// The upload button is enabled only if at least one listed transfer is running, and is
			// disabled for an empty table.
			if (this.panel.uploadButton != null)
			{
				this.panel.uploadButton.setEnabled(false);
				for (TableItem item : this.panel.table.getItems())
				{
					TransferItemFacade transfer = (TransferItemFacade) item
							.getData();
					if (transfer.isRunning())
					{
						this.panel.uploadButton.setEnabled(true);
						break;
					}
				}
			}

			// The label shows the action a click would take: pause when downloads are active,
			// resume otherwise.
			if (this.panel.presenter.hasActiveDownloads())
			{
				this.panel.clearButton.setText(Messages2.getString("DownloadsPane.PauseAll"));
			}
			else
			{
				this.panel.clearButton.setText(Messages2.getString("DownloadsPane.ResumeAll"));
			}

			// Upload facades get a toggle label on the retry button; for other presenters the
			// button is enabled only while the table has rows.
			if (this.panel.presenter instanceof UploadWindowFacade)
			{
				UploadWindowFacade uploadFacade = (UploadWindowFacade) this.panel.presenter;
				this.panel.retryButton.setText(uploadFacade.getToggleLabel());
			}
			else
			{
				this.panel.retryButton.setEnabled(this.panel.table
						.getItemCount() > 0);
			}

		}
	}
}
