/*
 * Any press on the upload speed text opens the upload window, the same as the icon.
 */
package app.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class UploadSpeedListener extends MouseAdapter
{
	final StatusBar statusBar;
	UploadSpeedListener(StatusBar statusBar) { this.statusBar = statusBar; }

	public void mouseDown(MouseEvent e)
	{
		statusBar.openUploads();
	}
}
