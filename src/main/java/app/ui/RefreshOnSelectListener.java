/*
 * Makes both normal and default selection of the watched widget trigger a full refresh of
 * TradePropertiesComposite's state.
 */
package app.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class RefreshOnSelectListener implements SelectionListener {

	final TradePropertiesComposite outer;

	RefreshOnSelectListener(TradePropertiesComposite outer) {
		this.outer = outer;
	}

	public void widgetSelected(SelectionEvent e) {
		outer.updateState();
	}

	/**
	 * Default selection refreshes as well, so either kind of selection leaves the composite in the
	 * same state.
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
		outer.updateState();
	}
}
