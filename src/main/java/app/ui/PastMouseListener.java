/*
 * Calls applyFilter(false) on the timeline filter whenever the Past caption label is pressed, the
 * same call the left arrow button makes.
 */
package app.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class PastMouseListener extends MouseAdapter {
	
	final TimeTravelPane owner;
	private final TimeMachineFilter timeline;

	PastMouseListener (TimeTravelPane timeTravelPane, TimeMachineFilter timeline) {
		this.owner = timeTravelPane;
		
		this.timeline = timeline;
	}
	
	@Override
	public void mouseDown(MouseEvent e) { timeline.applyFilter(false); }
}
