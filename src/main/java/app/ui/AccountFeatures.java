package app.ui;

import java.util.Iterator;

/**
 * The paid features of an account, read from the account's quota as the servers send it
 * (AccessControl.getQuota: the purchases held for the account): while the account holds a paid
 * purchase that is still valid, it has the cloud box, the web reader and full access to other
 * users' hidden items; an account without one, or whose quota did not come, has none of them.
 */
public class AccountFeatures {

	private final Quota quota;

	/** @param quota the account's quota, null when none came */
	public AccountFeatures(Quota quota) {
		this.quota = quota;
	}

	/** The features of the account with this key, from the quota of its access control. */
	public static AccountFeatures of(ElementKey account) {
		try {
			return new AccountFeatures(((SecuredEntry) ItemManager.getInstance().getItemRef(new KeyPair(account)))
					.getAccessControl().getQuota());
		} catch (Exception e) {
			return new AccountFeatures(null);
		}
	}

	private boolean isPaying() {
		if (quota == null) {
			return false;
		}
		for (Iterator i = quota.getItemsCopy().iterator(); i.hasNext();) {
			Purchase purchase = (Purchase) i.next();
			if (purchase.isPaid() && purchase.isValid()) {
				return true;
			}
		}
		return false;
	}

	/** Whether the account has the cloud box (its section, folder rows in backups). */
	public boolean isCloudEnabled() {
		return isPaying();
	}

	/** Whether the account has the web reader (its tray menu entry). */
	public boolean isWebReaderEnabled() {
		return isPaying();
	}

	/** Whether the account sees other users' hidden items unfiltered (VisibilityFilter.create). */
	public boolean hasFullAccess() {
		return isPaying();
	}
}
