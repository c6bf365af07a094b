/*
 * Selecting a link inside the status text passes that link's href, or its text when it has no
 * href, to openDownloadLocation.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class StatusLinkSelectionListener extends SelectionAdapter
{
	final StatusBar statusBar;
	StatusLinkSelectionListener(StatusBar statusBar) { this.statusBar = statusBar; }

	public void widgetSelected(SelectionEvent e)
	{
		statusBar.model.openDownloadLocation(e.text);
	}
}
