/*
 * Redraws the items pane on every selection event; default selection is ignored.
 */
package app.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class RedrawSelectionListener implements SelectionListener {
	final ItemsPane view;
	RedrawSelectionListener(ItemsPane itemsPane){
		view = itemsPane;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent event) {
		// IGNORED
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		this.view.redraw();
	}
}
