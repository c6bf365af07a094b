/*
 * A Runnable that detaches the pane's table and then closes the pane's shell, unless the pane is
 * already disposed.
 */
package app.ui;

class CloseShellTask implements Runnable
{
	final DownloadsPane panel;

	CloseShellTask(DownloadsPane pane)
	{
		this.panel = pane;
	}

	public void run()
	{
		// With table set to null, a TableRefreshTask that runs afterwards returns without touching
		// the table.
		this.panel.table = null;
		if (!this.panel.isDisposed())
		{
			this.panel.getShell().close();
		}

	}
}
