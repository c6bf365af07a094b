/*
 * Calls applyFilter(true) on the timeline filter whenever the Present caption label is pressed,
 * the same call the right arrow button makes.
 */
package app.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class PresentMouseListener extends MouseAdapter {
	
	final TimeTravelPane owner;
	private final TimeMachineFilter timeline;

	PresentMouseListener (TimeTravelPane owner, TimeMachineFilter timeline) {
		
		this.owner = owner;
		
		this.timeline = timeline;
	}

	@Override
	public void mouseDown(MouseEvent e) { 
		timeline.applyFilter(true);
	}
}
