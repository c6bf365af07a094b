package app.ui;

/**
 * What a transaction needs from the account or group it runs for: the quota it counts against
 * and the key of its scope.
 */
public interface AccessControl {

	Quota getQuota();

	ElementKey getScopeKey();

	/** Re-reads the quota, e.g. after a code was redeemed for the scope. */
	void refresh();
}
