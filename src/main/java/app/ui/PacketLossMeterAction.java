/*
 * Opens the packet loss meter through the UI service; an unknown host or a QuickRetryException is
 * wrapped and shown as an error.
 */
package app.ui;

import java.net.UnknownHostException;

/**
 * Run the packet loss meter program
 */
public class PacketLossMeterAction extends Action2 {
	public String getName() {
		return "Packet Loss Meter";
	}

	protected void doAction(Selection selection, int id) {
		try {
			ServiceLocator.getUi().openPacketLossMeter(getWindowShell());
		} catch (UnknownHostException e) {
			showError(wrapException(e));
		} catch (QuickRetryException e) {
			showError(wrapException(e));
		}
	}
}
