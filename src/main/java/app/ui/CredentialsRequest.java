package app.ui;

/**
 * A password together with what it unlocks, e.g. the contract a storage-box login is for. For a
 * contract login the password is the hex hash of what the user typed (LoginPanel.toHexHash); the
 * plain password never leaves the client. getCode gives the cipher derived from it.
 */
public class CredentialsRequest<T> extends Password {
	private final T info;

	public CredentialsRequest(T info, String password) throws ServiceException {
		super(password, false);
		this.info = info;
	}

	public T getInfo() {
		return info;
	}

	public Key2 getCode() {
		return getCipher();
	}
}
