/*
 * Opens the trade details dialog on a button click, using the detail view that TradeStorage
 * supplies.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class OpenTradeDetailsListener extends SelectionAdapter {

	final TradePropertiesComposite outer;
	private final TradeStorage props;
	private final Composite parent;

	OpenTradeDetailsListener(TradePropertiesComposite outer, TradeStorage props, Composite parent) {
		this.outer = outer;
		this.props = props;
		this.parent = parent;
	}

	public void widgetSelected(SelectionEvent event) {
		// The view is fetched on every click, so each dialog opened shows the storage's view as it
		// is at that moment.
		DetailedTradePage page = props.getVolumeView();
		new TradeDetailsDialog(parent.getShell(), page).open();
	}
}
