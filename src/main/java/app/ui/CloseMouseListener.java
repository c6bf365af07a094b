/*
 * Toggles the time-travel pane's timeline state whenever the close icon label it is attached to
 * receives a mouse press.
 */
package app.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class CloseMouseListener extends MouseAdapter {
	
	final TimeTravelPane owner;

	CloseMouseListener (TimeTravelPane owner) {
		this.owner = owner;
	}

	@Override
	public void mouseDown (MouseEvent e) {
		 owner.timeline.toggleState();
	}
}
