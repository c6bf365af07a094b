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

	/**
	 * The provider's URL with its scheme and host taken from the setting (a system property such
	 * as "http://127.0.0.1:40510"), so that a run reaches a stand-in of the sign-in service; with
	 * the setting unset the URL stays as the provider gives it.
	 */
	static String at(String setting, String url) {
		String base = System.getProperty(setting, "");
		if (base.length() == 0) {
			return url;
		}
		int path = url.indexOf('/', url.indexOf("//") + 2);
		return base + (path < 0 ? "" : url.substring(path));
	}
}
