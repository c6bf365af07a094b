/*
 * Runnable that logs in with its stored request through the owner's login facade when run.
 */
package app.ui;

class ItemRefreshTask implements Runnable {
	final LoginStatusTask owner;
	private final LoginRequest request;

	ItemRefreshTask( LoginStatusTask owner, LoginRequest request ) {
		this.owner = owner;
		this.request = request;
	}

	public void run() {
		owner.login.loginWith( request );
	}
}
