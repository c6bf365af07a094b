/*
 * Handles the create-account link by calling login with manual true, which skips the welcome
 * dialog and goes straight to account creation.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class LoginLinkListener extends SelectionAdapter {

	final LoginDialog owner;

	private final LoginFacade loginParams;

	LoginLinkListener(final LoginDialog enclosing, LoginFacade loginParams) {
		this.owner = enclosing;
		this.loginParams = loginParams;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		try {
			owner.login(loginParams, true);
		} catch (InterruptedException e) {
			// widgetSelected cannot rethrow InterruptedException, so the thread's interrupt flag
			// is restored.
			Thread.currentThread().interrupt();
		}
	}
}
