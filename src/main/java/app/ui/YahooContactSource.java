package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.YahooApi;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.oauth.OAuthService;

/**
 * The Yahoo! Mail address book, read through the contacts API. The OAuth consumer key and secret
 * are settings: the system properties app.oauth.yahoo.key and app.oauth.yahoo.secret;
 * app.oauth.yahoo.url, when set, names the server (scheme and host) all its OAuth and contacts
 * requests go to.
 */
public class YahooContactSource implements OAuthContactSource {

	private static final String SERVER = "app.oauth.yahoo.url";

	private static final String CONTACTS = "http://social.yahooapis.com/v1/user/me/contacts?format=json&count=max";

	/**
	 * The value of each email field of the answer.
	 */
	private static final Pattern EMAIL = Pattern.compile("\"type\"\\s*:\\s*\"email\"\\s*,\\s*\"value\"\\s*:\\s*\"([^\"]+)\"");

	public OAuthService createService(String callbackUrl) {
		return new ServiceBuilder().provider(new YahooApi() {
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
				.apiKey(System.getProperty("app.oauth.yahoo.key", ""))
				.apiSecret(System.getProperty("app.oauth.yahoo.secret", ""))
				.callback(callbackUrl).build();
	}

	public Collection fetchContacts(OAuthService service, Token accessToken) throws IndexException {
		OAuthRequest request = new OAuthRequest(Verb.GET, OAuthContactSource.at(SERVER, CONTACTS));
		service.signRequest(accessToken, request);
		Response response = request.send();
		if (!response.isSuccessful()) {
			throw new IndexException("contacts service answered " + response.getCode());
		}
		Collection contacts = new ArrayList();
		Matcher m = EMAIL.matcher(response.getBody());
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
