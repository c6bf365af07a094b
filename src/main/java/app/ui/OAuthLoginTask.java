/*
 * Requests an OAuth token through the login page's GrantAccessDialog. If the page is still open,
 * it posts OAuthUrlUpdater to the display. OAuth and argument errors go to the page's showError.
 */
package app.ui;

import org.eclipse.swt.browser.Browser;
import org.scribe.exceptions.OAuthException;

class OAuthLoginTask implements Runnable {
	final OAuthLoginPage owner;

	private final Browser browser;

	OAuthLoginTask(OAuthLoginPage owner, Browser browser) {
		this.owner = owner;
		this.browser = browser;
	}

	public void run() {
		try {
			((GrantAccessDialog) owner.getContext()).requestToken();
			// Skips the update for a closed page. asyncExec is used because SWT widgets such as
			// Browser may only be touched on the UI thread.
			if (!owner.isDisposed())
				owner.getDisplay().asyncExec(new OAuthUrlUpdater(this, browser));
		} catch (OAuthException e) {
			owner.showError(e);
		} catch (IllegalArgumentException e) {
			owner.showError(e);
		}
	}
}
