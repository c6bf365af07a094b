/*
 * Opens a network statistics window over the current shell and starts its periodic refresh by
 * calling run.
 */
package app.ui;

public class NetworkStatsAction extends Action2 {

	public String getName() {
		return Messages2.getString("DebugNetworkStatsAction.0"); //$NON-NLS-1$
	}

	protected void doAction(Selection selection, int modifier) {
		new NetworkStatsWindow(getWindowShell()).run();
	}
}
