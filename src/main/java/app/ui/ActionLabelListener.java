/*
 * Opens the selected item's location when the action label is pressed with mouse button 1; any
 * other button does nothing.
 */
package app.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class ActionLabelListener extends MouseAdapter
{
	final StatusBar statusBar;
	ActionLabelListener(StatusBar statusBar) { this.statusBar = statusBar; }

	public void mouseDown(MouseEvent e)
	{
		if(e.button == 1)
		{
			statusBar.model.openItemLocation();
		}
	}
}
