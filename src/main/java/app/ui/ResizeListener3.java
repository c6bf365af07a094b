/*
 * Rebuilds the pane's gradient background image at the new client size each time the pane is
 * resized.
 */
package app.ui;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class ResizeListener3 extends ControlAdapter {
	
	final TimeTravelPane owner;

	ResizeListener3 (TimeTravelPane owner) {
		this.owner = owner;
	}

	@Override
	public void controlResized (ControlEvent e) {
		owner.rebuildBackground();
	}
}
