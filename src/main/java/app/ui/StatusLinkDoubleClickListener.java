/*
 * A double-click on non-empty status text opens the download window while downloading, otherwise
 * the upload window while uploading, and otherwise does nothing.
 */
package app.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class StatusLinkDoubleClickListener extends MouseAdapter
{
	final StatusBar statusBar;
	StatusLinkDoubleClickListener(StatusBar statusBar) { this.statusBar = statusBar; }

	public void mouseDoubleClick(MouseEvent e)
	{
		if(!statusBar.statusLink.getText().equals(""))
		{
			if(statusBar.model.isDownloading())
			{
				statusBar.openDownloads();
			}
			else if(statusBar.model.isUploading())
			{
				statusBar.openUploads();
			}
		}
	}
}
