package app.ui;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

/**
 * An RSA public key: encrypts for the holder of the private key and verifies its signatures
 * (SHA-256 with RSA). Written as a type byte (1), a check byte, a version byte (1), the length
 * as a short and the X.509 encoding. Keys read keep their bytes as they were.
 */
public class PublicKey {

	static final byte TYPE = 1;

	static final byte VERSION = 1;

	static final String CIPHER = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";

	private final byte check;

	private final byte[] encoded;

	private final java.security.PublicKey key;

	PublicKey(java.security.PublicKey key) {
		this.key = key;
		this.encoded = key.getEncoded();
		this.check = checkByte(encoded);
	}

	private PublicKey(byte check, byte[] encoded) {
		this.check = check;
		this.encoded = encoded;
		try {
			this.key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
		} catch (GeneralSecurityException e) {
			throw new CryptoRuntimeException("not an RSA public key", e);
		}
	}

	/** The check byte of keys made here: the first byte of the SHA-256 of the encoding. */
	static byte checkByte(byte[] encoded) {
		return Crypto.sha256().digest(encoded)[0];
	}

	public static PublicKey fromBytes(ByteBuffer buf) {
		byte type = buf.get();
		if (type != TYPE) {
			throw new CryptoRuntimeException("public key of type " + type, null);
		}
		byte check = buf.get();
		buf.get(); // version
		byte[] encoded = new byte[buf.getShort() & 0xFFFF];
		buf.get(encoded);
		return new PublicKey(check, encoded);
	}

	public void toBytes(ByteBuffer buf) {
		buf.put(TYPE);
		buf.put(check);
		buf.put(VERSION);
		buf.putShort((short) encoded.length);
		buf.put(encoded);
	}

	/** Encrypts the remaining bytes of data (at most 190) for the private key's holder. */
	public ByteBuffer encrypt(ByteBuffer data) {
		try {
			javax.crypto.Cipher c = javax.crypto.Cipher.getInstance(CIPHER);
			c.init(javax.crypto.Cipher.ENCRYPT_MODE, key);
			ByteBuffer out = ByteBuffer.allocate(c.getOutputSize(data.remaining()));
			c.doFinal(data, out);
			out.flip();
			return out;
		} catch (GeneralSecurityException e) {
			throw new CryptoRuntimeException("RSA encryption failed", e);
		}
	}

	/** True when signature is the private key's signature of data. */
	public boolean verify(byte[] data, byte[] signature) {
		try {
			Signature s = Signature.getInstance("SHA256withRSA");
			s.initVerify(key);
			s.update(data);
			return s.verify(signature);
		} catch (GeneralSecurityException e) {
			// A malformed signature does not verify.
			return false;
		}
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PublicKey && Arrays.equals(encoded, ((PublicKey) o).encoded);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(encoded);
	}

	@Override
	public String toString() {
		return "PublicKey " + Codec2.toHexString(Arrays.copyOf(Crypto.sha256().digest(encoded), 4));
	}
}
