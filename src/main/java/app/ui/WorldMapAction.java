/*
 * Opens the transfer status view with a new TransferStatusManager; when not connected, the
 * exception is dropped and nothing is shown.
 */
package app.ui;

public class WorldMapAction extends Action2 {

	public String getName() {
		return Messages2.getString("DebugWorldMapAction.0"); //$NON-NLS-1$
	}

	protected void doAction(Selection selection, int modifier) {
		try {
			TransferStatusManager map = new TransferStatusManager();
			getContext().showTransferStatus(getWindowShell(), map);
		} catch (NotConnectedException e) {
			// ignored
		}
	}
}
