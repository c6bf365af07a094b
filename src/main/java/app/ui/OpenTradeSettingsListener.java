/*
 * Opens the trade settings dialog on a button click, using the selection page that TradeStorage
 * supplies.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class OpenTradeSettingsListener extends SelectionAdapter {

	final TradePropertiesComposite outer;
	private final TradeStorage props;
	private final Composite parent;

	OpenTradeSettingsListener(TradePropertiesComposite outer, TradeStorage props, Composite parent) {
		this.outer = outer;
		this.props = props;
		this.parent = parent;
	}

	public void widgetSelected(SelectionEvent e) {
		// Fetched anew on each click rather than cached, so every dialog gets the current page.
		AdvancedTradePage page = props.getVolumeSelection();
		new TradeSettingsDialog(parent.getShell(), page).open();
	}
}
