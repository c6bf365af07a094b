package app.ui;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Supplies the configured user and password when a proxy asks for
 * authentication.
 * <p/>
 * 
 * To set what user, password to pass to the proxy, call
 * {@link Authenticator#setDefault(Authenticator)} with an instance of this
 * class that was configured with the specific user and password, for example
 * 
 * 
 * <pre>
 * Authenticator.setDefault(new ProxyAuthenticator(aUser, aPassword));
 * </pre>
 */
public class ProxyAuthenticator extends Authenticator {
	/**
	 * The authentication content holding the users name and password
	 */
	private PasswordAuthentication user;

	/**
	 * Credentials exist only when both name and password are non-null. Otherwise proxy challenges
	 * get no answer.
	 */
	public ProxyAuthenticator(String aName, String aPassword) {
		if (aName != null && aPassword != null)
			user = new PasswordAuthentication(aName, aPassword.toCharArray());
	}

	/**
	 * Answers only proxy challenges, so the credentials are never handed to an origin server.
	 */
	protected PasswordAuthentication getPasswordAuthentication() {
		if (getRequestorType() == RequestorType.PROXY)
			return user;
		else
			return null;
	}
}
