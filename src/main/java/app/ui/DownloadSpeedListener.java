/*
 * Any press on the download speed text opens the download window, the same as the icon.
 */
package app.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class DownloadSpeedListener extends MouseAdapter
{
	final StatusBar statusBar;
	DownloadSpeedListener(StatusBar statusBar) { this.statusBar = statusBar; }

	public void mouseDown(MouseEvent e)
	{
		statusBar.openDownloads();
	}
}
