package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.GoogleApi;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.oauth.OAuthService;

/**
 * The Gmail address book, read through the contacts feed. The OAuth consumer key and secret are
 * settings: the system properties app.oauth.google.key and app.oauth.google.secret;
 * app.oauth.google.url, when set, names the server (scheme and host) all its OAuth and contacts
 * requests go to.
 */
public class GoogleContactSource implements OAuthContactSource {

	private static final String SERVER = "app.oauth.google.url";

	private static final String SCOPE = "https://www.google.com/m8/feeds/";

	private static final String FEED = SCOPE + "contacts/default/full?max-results=10000";

	/**
	 * The address attribute of each gd:email element of the feed.
	 */
	private static final Pattern ADDRESS = Pattern.compile("<gd:email[^>]*\\saddress=['\"]([^'\"]+)['\"]");

	public OAuthService createService(String callbackUrl) {
		return new ServiceBuilder().provider(new GoogleApi() {
					@Override
					public String getRequestTokenEndpoint() {
						return OAuthContactSource.at(SERVER, super.getRequestTokenEndpoint());
					}

					@Override
					public String getAccessTokenEndpoint() {
						return OAuthContactSource.at(SERVER, super.getAccessTokenEndpoint());
					}

					@Override
					public String getAuthorizationUrl(Token requestToken) {
						return OAuthContactSource.at(SERVER, super.getAuthorizationUrl(requestToken));
					}
				})
				.apiKey(System.getProperty("app.oauth.google.key", ""))
				.apiSecret(System.getProperty("app.oauth.google.secret", ""))
				.scope(SCOPE).callback(callbackUrl).build();
	}

	public Collection fetchContacts(OAuthService service, Token accessToken) throws IndexException {
		OAuthRequest request = new OAuthRequest(Verb.GET, OAuthContactSource.at(SERVER, FEED));
		service.signRequest(accessToken, request);
		Response response = request.send();
		if (!response.isSuccessful()) {
			throw new IndexException("contacts feed answered " + response.getCode());
		}
		Collection contacts = new ArrayList();
		Matcher m = ADDRESS.matcher(response.getBody());
		while (m.find()) {
			String address = m.group(1);
			if (EmailContact.isValid(address)) {
				try {
					contacts.add(new EmailContact(address, true));
				} catch (InvalidEmailException e) {
					// isValid has checked it
				}
			}
		}
		return contacts;
	}
}
