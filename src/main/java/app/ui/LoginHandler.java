/*
 * Logs a user in by name. It refuses if remoteAuth already reports a session, then finds or
 * creates the Project for the name, fetches the account's ChatRoom and passes it, with the local
 * peer, to remoteAuth.login. A new Project is built by asking sessionStore for the name's keys
 * through a LoginCallback and blocking until it answers; the Project is then registered in
 * userCache. If the first fetch fails as not yet arrived or insecure, login is retried through
 * loginExisting, which fetches without discarding the kept copy.
 */
package app.ui;

import java.io.IOException;

public class LoginHandler {
	private PacketVisitor sessionStore;
	private UserCache userCache;
	private Session3 remoteAuth;

	public LoginHandler(PacketVisitor sessionStore, Session3 remoteAuth, UserCache userCache) {
		this.sessionStore = sessionStore;
		this.userCache = userCache;
		this.remoteAuth = remoteAuth;
	}

	public Project login(SyncCallback2 callback, LoginRequest request) throws ErrorEvent, UploadFailedException, InterruptedException {
		// Login continues only when getSession throws NotLoggedInException. Any returned session
		// makes this step throw, so two logins never overlap.
		try {
			Project old = remoteAuth.getSession();

			throw new ErrorEvent(Messages2.getString("Error.Logor.LoggedIn", old.getName()));
		} catch (NotLoggedInException gf) {
		}

		String name = request.getName();
		Project session = userCache.getAccount(name);

		// A cached Project without an owner is treated as absent, so a fresh one is created and
		// registered in its place.
		if (session != null && session.getOwner() == null)
			session = null;

		try {
			if (session == null) {
				session = createSession(name);

				userCache.register(session);
			}

			try {
				ChatRoom chatRoom = buildRequest(session, request);

				MachineId machineId = DataApplication.currentNetwork().getLocalPeer();

				remoteAuth.login(callback, session, chatRoom, machineId, sessionStore);
			} catch (ElementNotYetArrivedException e) {
				try {
					loginExisting(callback, session, request);
				} catch (ElementReceptionFailedException ex) {
					throw new ErrorEvent(Messages2.getString("Error.Logor.2"), ex);
				}
			} catch (ElementSecurityException e) {
				try {
					loginExisting(callback, session, request);
				} catch (ElementReceptionFailedException ex) {
					throw new LoginFailure(Messages2.getString("Error.Logor.3"), false);
				}
			}

			return session;
		} catch (ElementDeletedException e) {
			throw new LoginFailure(Messages2.getString("Error.Logor.4"), true);
		} catch (ElementException e) {
			throw new ErrorEvent(Messages2.getString("Error.Logor.6"), e);
		}
	}

	/**
	 * Blocks until sessionStore answers through the LoginCallback. The awaited result becomes the
	 * id and getSession supplies the session key. A null session key gives a retryable
	 * LoginFailure, a parse error gives a retryable one, and an IOException gives an ErrorEvent.
	 * InterruptedException propagates.
	 */
	private Project createSession(String name) throws ErrorEvent, InterruptedException {
		try {
			LoginCallback callback = new LoginCallback(this);

			sessionStore.onKey(callback, name);

			ElementKey session = (ElementKey) callback.awaitResultInterruptibly();

			if (callback.getSession() == null)
				throw new LoginFailure(Messages2.getString("Error.Logor.1"), true);
			else {
				Project o = new Project(name, callback.getSession(), session);

				return o;
			}
		} catch (ParseException2 e) {
			throw new LoginFailure(Messages2.getString("Error.Logor.5"), true);
		} catch (SerializableException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new ErrorEvent(Messages2.getString("Error.Logor.0"), e);
		}
	}

	/**
	 * Repeats the remote login with the kept account copy. A security rejection here is reported
	 * as a non-retryable LoginFailure.
	 */
	private void loginExisting(SyncCallback2 callback, Project session, LoginRequest request) throws LoginFailure, UploadFailedException, ElementException {
		try {
			ChatRoom chatRoom = buildRetryRequest(session, request);

			MachineId machineId = DataApplication.currentNetwork().getLocalPeer();

			remoteAuth.login(callback, session, chatRoom, machineId, sessionStore);
		} catch (ElementSecurityException ex) {
			throw new LoginFailure(Messages2.getString("Error.Logor.5"), false);
		}
	}

	/**
	 * The server's copy of the account is awaited, as by buildRetryRequest, and the password is
	 * checked against it: the copy this machine kept may predate a password change, and once the
	 * typed password had unlocked it, it would lend its key to the server's copy
	 * (CacheStore.cacheElement), which then counted as readable whatever the password. So the
	 * kept copy is dropped first.
	 */
	private ChatRoom buildRequest(Project session, LoginRequest request) throws ElementNotYetArrivedException {
		ServiceCallback callback = new ServiceCallback(session.getCategory(), request);

		KeyPair room = new KeyPair(session.getCategory(), session.getOwner());
		Services2.getManager().getReplicator().discard(room);

		return (ChatRoom) Services2.getManager().getDispatcher().fetch(callback, room, true);
	}

	private ChatRoom buildRetryRequest(Project session, LoginRequest request) {
		ServiceCallback callback = new ServiceCallback(session.getCategory(), request);

		return (ChatRoom) Services2.getManager().getDispatcher().fetch(callback,
				new KeyPair(session.getCategory(), session.getOwner()), true);
	}
}
