package app.ui;

/**
 * Told when the user's quota (storage space) changed, e.g. to refresh a quota display.
 */
public interface QuotaListener {

	void notifyQuotaChanged();
}
