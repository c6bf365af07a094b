/*
 * Passes each new pane size on to the items panel; moves are ignored.
 */
package app.ui;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

class ItemsPaneResizeListener implements ControlListener {
	final ItemsPane pane;
	
	ItemsPaneResizeListener(ItemsPane pane) {
		super();
		this.pane = pane;
	}
	
	public void controlMoved(ControlEvent e) {
	}

	public void controlResized(ControlEvent e) {
		pane.itemsLayout.resize(pane.getSize());
	}
}
