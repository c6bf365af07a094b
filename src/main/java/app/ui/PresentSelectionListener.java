/*
 * Calls applyFilter(true) on the timeline filter each time the right arrow button beside the
 * slider is selected, as pressing the Present label does.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PresentSelectionListener extends SelectionAdapter {
	
	final TimeTravelPane owner;
	private final TimeMachineFilter timeline;

	PresentSelectionListener (TimeTravelPane owner, TimeMachineFilter timeline) {
		this.owner = owner;
		
		this.timeline = timeline;
	}

	@Override
	public void widgetSelected (SelectionEvent e) {
		
		timeline.applyFilter(true);
	}
}
