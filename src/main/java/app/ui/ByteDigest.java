package app.ui;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 over byte arrays.
 */
public class ByteDigest {

	private final MessageDigest digest;

	ByteDigest() {
		try {
			digest = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			throw new CryptoRuntimeException("SHA-256 not available", e);
		}
	}

	public void update(byte[] data, int offset, int length) {
		digest.update(data, offset, length);
	}

	public int getSize() {
		return digest.getDigestLength();
	}

	/** Writes the digest to out at offset and starts over. */
	public void finish(byte[] out, int offset) {
		byte[] d = digest.digest();
		System.arraycopy(d, 0, out, offset, d.length);
	}
}
