/*
 * Posted by showBuyTrade through runAsyncIfAlive for a live control. It resolves the shell with
 * findShell, which keeps the control while it is live, and opens the BuyTradeDialog with the given
 * own-loop flag.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

class SettingsDialogTask implements Runnable {
	final DialogManager owner;
	private final Control target;
	private final BuyTradeFacade dialog;
	private final boolean modal;

	SettingsDialogTask(DialogManager owner, Control target, BuyTradeFacade model, boolean useOwnLoop) {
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
