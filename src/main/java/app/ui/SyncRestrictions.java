package app.ui;

public class SyncRestrictions extends OpenWithProvider {
	/**
	 * @return true if the platform hint reports Mac OS 10.5 or 10.6
	 */
	public boolean isOnline() {
		// A fresh ReadOnlyPolicy serves only for its inherited Mac OS version checks.
		PlatformInfoBase platformHint = new ReadOnlyPolicy();
		if (platformHint.isMacOs105() || platformHint.isMacOs106()) {
			return true;
		}
		return false;
	}
}
