package app.ui;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;

/**
 * An RSA private key: signs (decrypt and decryptFrom give the SHA-256 with RSA signature of
 * their data) and opens what was encrypted with its public key. Written like PublicKey, with
 * type byte 2 and the PKCS#8 encoding.
 */
public class PrivateKey {

	static final byte TYPE = 2;

	private final byte check;

	private final byte[] encoded;

	private final java.security.PrivateKey key;

	PrivateKey(java.security.PrivateKey key) {
		this.key = key;
		this.encoded = key.getEncoded();
		this.check = PublicKey.checkByte(encoded);
	}

	public PrivateKey(ByteBuffer buf) {
		byte type = buf.get();
		if (type != TYPE) {
			throw new CryptoRuntimeException("private key of type " + type, null);
		}
		check = buf.get();
		buf.get(); // version
		encoded = new byte[buf.getShort() & 0xFFFF];
		buf.get(encoded);
		try {
			key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(encoded));
		} catch (GeneralSecurityException e) {
			throw new CryptoRuntimeException("not an RSA private key", e);
		}
	}

	public static PrivateKey fromBytes(ByteBuffer buf) {
		return new PrivateKey(buf);
	}

	public void toBytes(ByteBuffer buf) {
		buf.put(TYPE);
		buf.put(check);
		buf.put(PublicKey.VERSION);
		buf.putShort((short) encoded.length);
		buf.put(encoded);
	}

	/** Signs the remaining bytes of data, which are consumed. */
	public byte[] decryptFrom(ByteBuffer data) {
		byte[] bytes = new byte[data.remaining()];
		data.get(bytes);
		return decrypt(bytes);
	}

	/** Signs data. */
	public byte[] decrypt(byte[] data) {
		try {
			Signature s = Signature.getInstance("SHA256withRSA");
			s.initSign(key);
			s.update(data);
			return s.sign();
		} catch (GeneralSecurityException e) {
			throw new CryptoRuntimeException("RSA signing failed", e);
		}
	}

	/** Opens bytes encrypted with PublicKey.encrypt. */
	byte[] open(byte[] sealed) throws GeneralSecurityException {
		javax.crypto.Cipher c = javax.crypto.Cipher.getInstance(PublicKey.CIPHER);
		c.init(javax.crypto.Cipher.DECRYPT_MODE, key);
		return c.doFinal(sealed);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PrivateKey && Arrays.equals(encoded, ((PrivateKey) o).encoded);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(encoded);
	}

	@Override
	public String toString() {
		// Never the key itself.
		return "PrivateKey";
	}
}
