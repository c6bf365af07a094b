package app.ui;

/**
 * The bytes of a symmetric (AES) key, as the ciphers take them.
 */
public class AesKeySource {

	private final byte[] key;

	AesKeySource(byte[] key) {
		this.key = key;
	}

	/** The key bytes themselves, not a copy; callers must not change them. */
	public byte[] getKey() {
		return key;
	}
}
