/*
 * Flips the timeline's pinned flag each time the show-deleted checkbox is selected.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DeletedToggleListener extends SelectionAdapter {
	
	final TimeTravelPane owner;
	private final TimeMachineFilter timeline;

	DeletedToggleListener (TimeTravelPane timeTravelPane, TimeMachineFilter timeline) {
		
		this.owner = timeTravelPane;
		this.timeline = timeline;
	}
	
	@Override
	public void widgetSelected (SelectionEvent e) {
		
		// Reads the flag from the filter passed in and writes it through owner.timeline;
		// TimeTravelPane passes the same filter for both.
		owner.timeline.setPinned(
				timeline.isPinned() == false);
	}
	
	@Override
	public void widgetDefaultSelected (SelectionEvent e) {}
}
