/*
 * Calls applyFilter(false) on the timeline filter each time the left arrow button beside the
 * slider is selected, as pressing the Past label does.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PastSelectionListener extends SelectionAdapter {
	
	final TimeTravelPane owner;
	private final TimeMachineFilter timeline;

	PastSelectionListener (TimeTravelPane owner, TimeMachineFilter timeline) {
		this.owner = owner;
		this.timeline = timeline;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		timeline.applyFilter(false);
	}
}
