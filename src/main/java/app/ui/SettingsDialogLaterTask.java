/*
 * Posted by showBuyTrade when its control is null or disposed. findShell then falls back to the
 * active browser window or the tray default parent before the BuyTradeDialog opens with the
 * own-loop flag.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

class SettingsDialogLaterTask implements Runnable {
	final DialogManager owner;
	private final Control target;
	private final BuyTradeFacade dialog;
	private final boolean modal;

	SettingsDialogLaterTask(DialogManager owner, Control target, BuyTradeFacade model, boolean useOwnLoop) {
		this.owner = owner;
		this.target = target;
		this.dialog = model;
		this.modal = useOwnLoop;
	}

	public void run() {
		Shell shell = owner.findShell(target);
		new BuyTradeDialog(shell, dialog, modal).open();
	}
}
