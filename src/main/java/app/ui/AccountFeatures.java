package app.ui;

/**
 * The paid features of the logged-in account (Project.getAccount). This client receives no
 * record that grants them: the account data the servers send (RelationsPayload) holds the
 * quota, the pending relations and the view settings, whose flags are display choices only.
 * So every feature answers as it does for an account without it: the cloud box, the web reader
 * and full access to other users' hidden items are off.
 */
public class AccountFeatures {

	/** Whether the account has the cloud box (its section, folder rows in backups). */
	public boolean isCloudEnabled() {
		return false;
	}

	/** Whether the account has the web reader (its tray menu entry). */
	public boolean isWebReaderEnabled() {
		return false;
	}

	/** Whether the account sees other users' hidden items unfiltered (VisibilityFilter.create). */
	public boolean hasFullAccess() {
		return false;
	}
}
