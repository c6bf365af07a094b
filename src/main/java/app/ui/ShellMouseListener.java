/*
 * Any mouse button pressed on the connection light opens the account page, with the status bar's
 * shell as its parent.
 */
package app.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class ShellMouseListener extends MouseAdapter
{
	final StatusBar statusBar;
	ShellMouseListener(StatusBar statusBar) { this.statusBar = statusBar; }

	public void mouseDown(MouseEvent e)
	{
		statusBar.model.openAccountPage(statusBar.getShell());
	}
}
