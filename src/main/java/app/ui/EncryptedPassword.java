package app.ui;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * A password encrypted with a folder key, so the folder's owners can show it again.
 */
public class EncryptedPassword {

	private final byte keyVersion;

	private final byte[] payload;

	public EncryptedPassword(Key2 key, Password password) {
		ByteBuffer encrypted = key.encryptToBuffer(ByteBuffer.wrap(password.getPassword().getBytes(StandardCharsets.UTF_8)));
		this.payload = new byte[encrypted.remaining()];
		encrypted.get(payload);
		this.keyVersion = key.getVersion();
	}

	private EncryptedPassword(byte keyVersion, byte[] payload) {
		this.keyVersion = keyVersion;
		this.payload = payload;
	}

	/** The password; a wrong key throws CryptoRuntimeException. */
	public Password decrypt(Key2 key) {
		ByteBuffer plain = key.decryptToBuffer(ByteBuffer.wrap(payload));
		byte[] bytes = new byte[plain.remaining()];
		plain.get(bytes);
		try {
			return new Password(new String(bytes, StandardCharsets.UTF_8), false);
		} catch (ServiceException e) {
			throw new CryptoRuntimeException("Encrypted password does not open with this key", e);
		}
	}

	public static EncryptedPassword read(ByteBuffer buf) {
		byte version = buf.get();
		byte[] payload = new byte[buf.getShort() & 0xFFFF];
		buf.get(payload);
		return new EncryptedPassword(version, payload);
	}

	public void toBytes(ByteBuffer buf) {
		buf.put(keyVersion);
		buf.putShort((short) payload.length);
		buf.put(payload);
	}
}
