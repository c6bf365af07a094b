package app.ui;

import java.util.Collection;

import org.scribe.model.Token;
import org.scribe.oauth.OAuthService;

/**
 * An address book at a mail provider that lets the user grant access through OAuth, from which
 * his contacts are imported.
 */
public interface OAuthContactSource {

	/**
	 * The provider's OAuth service, returning to the given callback address after the user has
	 * granted access.
	 */
	OAuthService createService(String callbackUrl);

	/**
	 * The contacts of the address book, as EmailContacts.
	 *
	 * @throws IndexException if the address book cannot be read
	 */
	Collection fetchContacts(OAuthService service, Token accessToken) throws IndexException;
}
