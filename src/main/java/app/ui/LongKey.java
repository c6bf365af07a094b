package app.ui;

import java.nio.ByteBuffer;

public class LongKey extends DerivedKey {

	public LongKey() {
		super();
	}

	public LongKey(ByteBuffer bb) {
		super(bb);
	}

	/**
	 * Constructs from existing, ByteBuffer serialized Key.
	 *
	 * @param b the source
	 */
	public LongKey(ByteBuffer b, byte version){
		super(b, version);
	}

	/**
	 * Constructs from an encoded array of bytes.
	 * Obviously used as a key, this needs to hold information with high entropy.
	 * @param bytes a byte array of at least 32 bytes
	 */
	public LongKey(byte[] bytes){
		super(bytes);
	}

	/**
	 * Constructs from a string by deriving a 32 byte key.
	 *
	 * @param password a human-readable password
	 */
	public LongKey(String password){
		this("", password);
	}

	/**
	 * Constructs from a string. This uses a longer derivation algorithm to create a 32 byte key.
	 *
	 * @param login a human readable login name (it doesn't matter if it is public)
	 * @param password a human-readable password
	 */
	public LongKey(String login, String password){
		super(Crypto.derivePbkdf2Key(login, password, 4096, 32));
	}

	@Override
	public byte getType() {
		return 3;
	}

	@Override
	public int getByteLength() {
		return 32;
	}
}
