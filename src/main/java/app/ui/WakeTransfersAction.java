package app.ui;

public class WakeTransfersAction extends Action2 {

	public String getName() {
		return Messages2.getString("DebugWakeTransfersAction.0"); //$NON-NLS-1$
	}

	protected void doAction(Selection selection, int modifier) {
		// Wakes the download workers and the upload queue; the selection is not used.
		Services2.getHost().getWorkerPool().wake();
		Services2.getHost().getDispatcher().wake();
	}
}
