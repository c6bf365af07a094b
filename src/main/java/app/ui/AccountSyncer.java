package app.ui;

/**
 * Starts the logged-in user's account sync over when the servers say the account's data changed:
 * a committed transaction whose bundle carries a sync record (Transaction2.finish) clears the sync
 * of its owner, and for the logged-in user the account data (quota, pending relations, settings)
 * is asked for again (UserManager.refresh). Other owners have no account sync here.
 */
public class AccountSyncer {
	private final UserManager users;

	public AccountSyncer(UserManager users) {
		this.users = users;
	}

	/** Set by dispose, when the user's services are released at logout. */
	private volatile boolean disposed;

	/**
	 * The account's sync subscription (UserServices.getConnection): this syncer, active again until
	 * disposed at the next logout.
	 */
	public AccountSyncer openSubscription() {
		disposed = false;
		return this;
	}

	/** Ends the subscription: later sync notices no longer refresh the account. */
	public void dispose() {
		disposed = true;
	}

	public void clearOwnerSync(ElementKey owner) {
		if (!disposed && owner != null && owner.equals(users.getUserId())) {
			users.refresh();
		}
	}
}
