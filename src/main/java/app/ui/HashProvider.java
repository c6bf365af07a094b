package app.ui;

/**
 * Gives the digests for password hashes. useNative allows the native SHA-256 (when Crypto may
 * use the native library too); the program turns it off at start.
 */
public final class HashProvider {

	public static volatile boolean useNative = true;

	private HashProvider() {
	}

	/** A fresh SHA-256 digest. */
	public static AbstractDigest createFirstDigest() {
		return Crypto.createSha256Digest();
	}
}
