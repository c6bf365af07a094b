/*
 * Refreshes the upload and download speed labels once per second for as long as the status bar
 * lives.
 */
package app.ui;

class SpeedUpdater implements Runnable
{
	final StatusBar statusBar;
	SpeedUpdater(StatusBar statusBar) { this.statusBar = statusBar; }

	public void run()
	{
		// keep updating until the status bar is disposed
		if(!statusBar.isDisposed())
		{
			statusBar.downloadLabel.setText(statusBar.model.getDownloadSpeedText());
			statusBar.uploadLabel.setText(statusBar.model.getUploadSpeedText());
			
			// Re-arms the bar's speedTask, which is this runnable, for another second; once the
			// bar is disposed no new run is queued and the loop ends.
			statusBar.getDisplay().timerExec(1000, statusBar.speedTask);
		}
	}
}
