/*
 * Loads the GrantAccessDialog's authorization URL into the browser. OAuthLoginTask posts it once
 * the token request has succeeded, and it reaches the page through owner.owner.
 */
package app.ui;

import org.eclipse.swt.browser.Browser;

class OAuthUrlUpdater implements Runnable {
	final OAuthLoginTask owner;

	private final Browser browser;

	OAuthUrlUpdater(OAuthLoginTask owner, Browser browser) {
		this.owner = owner;
		this.browser = browser;
	}

	public void run() {
		browser.setUrl(((GrantAccessDialog) owner.owner.getContext()).getAuthorizationUrl());
	}
}
