package app.ui;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

/**
 * A symmetric key sealed with a public key, so that only the holder of the private key opens it.
 * reseal gives a new box with another key, for the same public key, and leaves this one as it is,
 * as copies of a node share their boxes.
 */
public class SealedMessage {

	private final PublicKey recipient;

	private byte[] sealed;

	public SealedMessage(PublicKey recipient, Key2 key) {
		this.recipient = recipient;
		seal(key);
	}

	private SealedMessage(PublicKey recipient, byte[] sealed) {
		this.recipient = recipient;
		this.sealed = sealed;
	}

	private void seal(Key2 key) {
		ByteBuffer sealedKey = recipient.encrypt(key.serialize());
		byte[] bytes = new byte[sealedKey.remaining()];
		sealedKey.get(bytes);
		this.sealed = bytes;
	}

	/**
	 * The public key the key is sealed to.
	 */
	public PublicKey getRecipient() {
		return recipient;
	}

	public Key2 decrypt(PrivateKey privateKey) throws ProtocolException3 {
		try {
			return Key2.readKey(ByteBuffer.wrap(privateKey.open(sealed)));
		} catch (GeneralSecurityException e) {
			throw new ProtocolException3("Sealed key does not open with this private key");
		}
	}

	public synchronized SealedMessage reseal(Key2 newKey) {
		return new SealedMessage(recipient, newKey);
	}

	public static SealedMessage fromBytes(ByteBuffer buf) {
		PublicKey recipient = PublicKey.fromBytes(buf);
		byte[] sealed = new byte[buf.getShort() & 0xFFFF];
		buf.get(sealed);
		return new SealedMessage(recipient, sealed);
	}

	public synchronized void toBytes(ByteBuffer buf) {
		recipient.toBytes(buf);
		buf.putShort((short) sealed.length);
		buf.put(sealed);
	}
}
