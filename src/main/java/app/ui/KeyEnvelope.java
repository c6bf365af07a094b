package app.ui;

import java.nio.ByteBuffer;

/**
 * A private key encrypted with a symmetric key (for example the key of a login code).
 */
public class KeyEnvelope {

	private final byte keyVersion;

	private final byte[] payload;

	public KeyEnvelope(Key2 key, PrivateKey privateKey) {
		ByteBuffer plain = ByteBuffer.allocate(4096);
		privateKey.toBytes(plain);
		plain.flip();
		ByteBuffer encrypted = key.encryptToBuffer(plain);
		this.payload = new byte[encrypted.remaining()];
		encrypted.get(payload);
		this.keyVersion = key.getVersion();
	}

	private KeyEnvelope(byte keyVersion, byte[] payload) {
		this.keyVersion = keyVersion;
		this.payload = payload;
	}

	public PrivateKey decrypt(Key2 key) throws ProtocolException3 {
		if (key.getVersion() != keyVersion) {
			throw new ProtocolException3("Wrong key version, needed: " + keyVersion + ", provided: " + key.getVersion());
		}
		try {
			return PrivateKey.fromBytes(key.decryptToBuffer(ByteBuffer.wrap(payload)));
		} catch (RuntimeException e) {
			// A wrong key gives bad padding or bytes that are no key.
			throw new ProtocolException3("Private key does not open with this key");
		}
	}

	public static KeyEnvelope fromBytes(ByteBuffer buf) {
		byte version = buf.get();
		byte[] payload = new byte[buf.getShort() & 0xFFFF];
		buf.get(payload);
		return new KeyEnvelope(version, payload);
	}

	public void toBytes(ByteBuffer buf) {
		buf.put(keyVersion);
		buf.putShort((short) payload.length);
		buf.put(payload);
	}
}
