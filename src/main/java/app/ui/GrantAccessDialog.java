package app.ui;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.scribe.model.Token;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

/**
 * Lets the user grant the program access to the address book of a mail provider (OAuth): a
 * request token is fetched, the browser shows the provider's authorization page, the verifier is
 * taken from the redirect back to AppUrls.oauthUrl, and the contacts read with the access token
 * go into the import dialog. The provider's service and address book come from the contact
 * source.
 */
public class GrantAccessDialog extends DialogFacade {

	private final OAuthContactSource source;

	private final ContactsImportDialog importDialog;

	private OAuthService service;

	private Token requestToken;

	private Token accessToken;

	public GrantAccessDialog(OAuthContactSource source, ContactsImportDialog importDialog) {
		this.source = source;
		this.importDialog = importDialog;
	}

	@Override
	public String getTitle() {
		return Messages2.getString("EmailServicePopup.selectProvider");
	}

	@Override
	public FacadeHeader createHeader() {
		return new FacadeHeader(getTitle(), Messages2.getString("LoginFacade.13"));
	}

	/** Asks the provider for a request token; runs off the UI thread. */
	public synchronized void requestToken() {
		service = source.createService(AppUrls.oauthUrl());
		requestToken = service.getRequestToken();
	}

	/** The provider's page where the user grants access; requestToken must have run. */
	public synchronized String getAuthorizationUrl() {
		return service.getAuthorizationUrl(requestToken);
	}

	/** Trades the verifier in the redirect location for an access token. */
	public synchronized void verifyToken(String location) {
		String verifier = queryParameter(location, "oauth_verifier");
		if (verifier == null) {
			throw new IllegalArgumentException("No verifier in " + location);
		}
		accessToken = service.getAccessToken(requestToken, new Verifier(verifier));
	}

	/** Reads the address book with the access token into the import dialog. */
	public void importContacts() throws IndexException {
		importDialog.getContacts().addAll(source.fetchContacts(service, accessToken));
	}

	private static String queryParameter(String location, String name) {
		int q = location.indexOf('?');
		if (q < 0) {
			return null;
		}
		for (String pair : location.substring(q + 1).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(name)) {
				try {
					return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return null;
	}
}
