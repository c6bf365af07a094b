/*
 * Any mouse press on the upload icon opens the upload window through the status bar.
 */
package app.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class UploadIconListener extends MouseAdapter
{
	final StatusBar statusBar;
	UploadIconListener(StatusBar statusBar) { this.statusBar = statusBar; }

	public void mouseDown(MouseEvent e)
	{
		statusBar.openUploads();
	}
}
