/*
 * Makes each text change in the watched widget trigger a full refresh of
 * TradePropertiesComposite's state.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class RefreshOnModifyListener implements ModifyListener {

	final TradePropertiesComposite outer;

	RefreshOnModifyListener(TradePropertiesComposite outer) {
		this.outer = outer;
	}

	public void modifyText(ModifyEvent e) {
		outer.updateState();
	}
}
