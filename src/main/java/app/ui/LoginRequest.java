/*
 * Holds either a username and password or a username and session key, and applies the chosen one
 * to a ChatRoom in connect, optionally saving the user as default after a password login.
 */
package app.ui;

public class LoginRequest {
	private String username;
	private String password;
	private Key2 session;
	private boolean notifyOnLogin;
	private boolean notifyWithSession;

	public LoginRequest(String username, String password) {
		this(username, password, false, false);
	}

	public LoginRequest(String username, String password, boolean remember,
			boolean rememberSession) {
		this.username = username;
		this.password = password;
		// Either flag turns on saving a default user after login; rememberSession alone decides
		// whether the returned key is saved with it.
		this.notifyOnLogin = remember || rememberSession;
		this.notifyWithSession = rememberSession;
	}

	public LoginRequest(String username, Key2 session) {
		this.username = username;
		this.session = session;
		this.notifyOnLogin = false;
		this.notifyWithSession = false;
	}

	public void connect(ChatRoom room) throws ElementSecurityException {
		try {
			if (false)
				throw (AlreadyUnlockedException) null;

			// Without a session key a password login is done; with one, the key is stored directly
			// and no default user is saved.
			if (this.session == null) {
				Key2 key = room.loadItem(this.username, this.password);
				if (this.notifyOnLogin) {
					if (this.notifyWithSession) {
						DefaultUser.saveDefault(new DefaultUser(this.username,
								key));
					} else {
						DefaultUser.saveDefault(new DefaultUser(this.username));
					}
				}
			} else {
				room.storeItem(this.session);
			}
		} catch (AlreadyUnlockedException e) {
			assert room.isReadable();
		}

	}

	public String getName() {
		return this.username;
	}
}
