/*
 * Any mouse press on the download icon opens the download window through the status bar.
 */
package app.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class DownloadIconListener extends MouseAdapter
{
	final StatusBar statusBar;
	DownloadIconListener(StatusBar statusBar) { this.statusBar = statusBar; }

	public void mouseDown(MouseEvent e)
	{
		statusBar.openDownloads();
	}
}
