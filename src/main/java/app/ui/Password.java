package app.ui;

import java.security.SecureRandom;

/**
 * A password for a folder, share link or login, and the key derived from it. Spaces and control
 * characters are not allowed; a password being set (strict) needs at least MIN_LENGTH
 * characters. new Password() makes a random one.
 */
public class Password {

	public static final int MIN_LENGTH = 4;

	private static final String RANDOM_CHARS = "abcdefghijkmnpqrstuvwxyz23456789";

	private static final SecureRandom random = new SecureRandom();

	private final String password;

	private Key2 cipher;

	public Password() {
		StringBuilder sb = new StringBuilder(12);
		for (int i = 0; i < 12; i++) {
			sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
		}
		this.password = sb.toString();
	}

	public Password(String password, boolean strict) throws ServiceException {
		for (int i = 0; i < password.length(); i++) {
			char c = password.charAt(i);
			if (Character.isWhitespace(c) || Character.isISOControl(c)) {
				throw new ServiceException(c);
			}
		}
		if (strict && password.length() < MIN_LENGTH) {
			throw new ServiceException();
		}
		this.password = password;
	}

	public String getPassword() {
		return password;
	}

	/** The key derived from the password. */
	public synchronized Key2 getCipher() {
		if (cipher == null) {
			cipher = new DerivedKey(password);
		}
		return cipher;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Password && password.equals(((Password) o).password);
	}

	@Override
	public int hashCode() {
		return password.hashCode();
	}

	@Override
	public String toString() {
		return password;
	}
}
