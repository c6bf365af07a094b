/*
 * Watches the login browser's navigation. When the URL starts with the app's OAuth callback
 * address, it verifies the token carried in that URL, imports the contacts and runs the page's
 * button panel to finish.
 */
package app.ui;

import org.eclipse.swt.browser.LocationAdapter;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.widgets.Control;
import org.scribe.exceptions.OAuthException;

class OAuthLocationListener extends LocationAdapter {
	final OAuthLoginPage owner;

	OAuthLocationListener(OAuthLoginPage owner) {
		this.owner = owner;
	}

	@Override
	public void changed(LocationEvent event) {
		// Any other URL is an intermediate page and is ignored.
		if (!event.location.startsWith(AppUrls.oauthUrl()))
			return;

		try {
			((GrantAccessDialog) owner.getContext()).verifyToken(event.location);
			((GrantAccessDialog) owner.getContext()).importContacts();
			// Runs only after both verification and import succeed.
			owner.getButtonPanel().execute();
		} catch (OAuthException e) {
			owner.showError(e);
		} catch (IndexException e) {
			owner.showError(e);
		} catch (IllegalArgumentException e) {
			// These failures are shown through showError, whose popup also disposes the page.
			owner.showError(e);
		} catch (ErrorEvent e) {
			// A ErrorEvent closes the page without an error popup.
			Control control = owner.getControl();
			if (control != null && !control.isDisposed())
				control.dispose();
		} catch (InterruptedException e) {
			// Restores the interrupt flag so callers further up can see it.
			Thread.currentThread().interrupt();
		} catch (TaskAbortException e) {
		}
	}
}
