/*
 * Carries an inner key encrypted under an outer key, laid out as a type byte, one byte holding the
 * outer version in the high nibble and the inner version in the low nibble, then the payload.
 * Types 1 and 2 mean a 16-byte payload holding a key of that type, and types 3 to 5 mean a 32-byte
 * payload holding a key of type minus two. The sender builds one from two keys and calls toBytes,
 * and the receiver calls read, then decrypt with an outer key of the matching version.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class KeyMessage {
	// This is sent over a line.
	private byte type;
	private byte[] payload;
	private byte outerVersion, innerVersion;
	
	private KeyMessage(ByteBuffer b) {
		// Arguments are evaluated left to right, so the first byte read is the type and the second
		// is the versions byte. The sign extension to int is harmless: 0x93 becomes -109, yet the
		// shift and mask below still give outer 9 and inner 3.
		this(b.get(), b.get(), b);
	}

	private KeyMessage(byte type, int versions, ByteBuffer b) {
		assert type >= 1 && type <= 5 : (int) type;
		this.type = type;
		this.outerVersion = (byte)((versions >>> 4) & 0x0F);
		this.innerVersion = (byte)(versions & 0x0F);
		
		// The type must be set before this line, because it alone decides whether 16 or 32 bytes
		// are read.
		payload = new byte[payloadLength()];
		b.get(payload);
	}
	

	private int payloadLength() {
		if (type <= 2) {
			// We are carrying a normal or derived, not too long key
			return 16;
		} else {
			// We are carrying an extra long key
			return 32;
		}
	}

	public KeyMessage(Key2 outerKey, Key2 innerKey) {
		assert innerKey != null;
		assert outerKey != null;

		assert innerKey.getType() == 1 || innerKey.getType() == 2 || innerKey.getType() == 3;
		
		outerVersion = outerKey.getVersion();
		innerVersion = innerKey.getVersion();
		
		// If the inner key is shorter than the longer of both keys, its bytes are duplicated to meet the required length.
		byte[] paddedKeyBytes = paddedKeyBytes(outerKey, innerKey);
		// For example, a type-2 inner key under a 32-byte outer key is padded to 32 bytes and gets
		// type 4, while a 32-byte type-3 inner key always gets type 5.
		type = versionFor(innerKey, paddedKeyBytes.length);

		// Now encrypt.
		ByteBuffer encInner = outerKey.encryptRaw(ByteBuffer.wrap(paddedKeyBytes));
		// The backing array is reused only when the buffer spans all of it; otherwise just the
		// remaining bytes are copied.
		if (encInner.hasArray() && encInner.arrayOffset() == 0 && encInner.remaining() == encInner.array().length){
			payload = encInner.array();
		} else {
			// Copy into a byte array.
			payload = new byte[encInner.remaining()];
			encInner.get(payload);
		}
		// Raw encryption must keep the length, since receivers derive the payload length from the
		// type alone.
		assert paddedKeyBytes.length == payload.length;
	}


	private byte versionFor(Key2 key, int kLen) {
		return (byte) (kLen == 16 ? key.getType() : (key.getType() + 2));
	}

	private byte[] paddedKeyBytes(Key2 outerKey, Key2 innerKey) {
		int keyByteLen = Math.max(outerKey.getByteLength(), innerKey.getByteLength());
		byte[] paddedKeyBytes = Crypto.getKeyBytes(innerKey.getKey());
		if (paddedKeyBytes.length == keyByteLen) {
			return paddedKeyBytes;
		} else {
			// Only doubling is handled, as when a 16-byte inner key is carried under a 32-byte
			// outer key.
			assert keyByteLen == paddedKeyBytes.length * 2;
			// We need to pad.
			byte[] longer = new byte[keyByteLen];
			System.arraycopy(paddedKeyBytes, 0, longer, 0, paddedKeyBytes.length);
			// Bytes 16 to 31 repeat the key; on decryption a 16-byte key reads only the first
			// copy.
			System.arraycopy(paddedKeyBytes, 0, longer, paddedKeyBytes.length, paddedKeyBytes.length);
			return longer;
		}
	}

	/**
	 * Maps the padded types 3, 4 and 5 back to key types 1, 2 and 3.
	 */
	private byte keyType() {
		if (type <= 2) {
			return type;
		} else {
			return (byte) (type - 2);
		}
	}

	public Key2 decrypt(Key2 outerKey) throws ProtocolException3 {
		if (outerKey.getVersion() != outerVersion)
			throw new ProtocolException3("Wrong key version, needed: " + outerVersion + ", provided: " + outerKey.getVersion());

		ByteBuffer decInner = outerKey.decryptRaw(ByteBuffer.wrap(payload));
		// readVersioned consumes only the key's own byte length from the decrypted buffer.
		return Key2.readVersioned(decInner, innerVersion, keyType());
	}

	/**
	 * A null outer key skips the check entirely; when the outer key is given, the inner key must
	 * not be null.
	 */
	public void checkVersions(Key2 outer, Key2 inner) throws ProtocolException3 {
		if (outer != null) {
			if (outer.getVersion() != outerVersion || inner.getVersion() != innerVersion) {
				throw new ProtocolException3(outer.getVersion() + " ?= " + outerVersion + "\t" + inner.getVersion() + " ?= " + innerVersion);
			}
		}
	}

	/**
	 * Only the payload is compared, not the type or the versions, and hashCode matches this.
	 */
	@Override
	public boolean equals(Object other){
		if (other instanceof KeyMessage) {
			KeyMessage k = (KeyMessage) other;
			if (payload.length != k.payload.length) {
				return false;
			}
			for(int i = 0; i < payload.length; i++){
				if(payload[i] != k.payload[i]){
					return false;
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public int hashCode(){
		return Arrays.hashCode(payload);
	}

	public static KeyMessage read(ByteBuffer b) {
		return new KeyMessage(b);
	}
	
	/**
	 * Reads 32 payload bytes as type 5, with both versions set to zero.
	 */
	public static KeyMessage createEmpty(ByteBuffer b) {
		return new KeyMessage((byte)5, 0, b);
	}

	public void toBytes(ByteBuffer b) {
		b.put(type);
		// Versions must stay within 0 to 15, or the nibbles overlap; outer 9 with inner 3 gives
		// 0x93.
		b.put((byte)(outerVersion << 4 | innerVersion));
		writePayload(b);
	}

	public void writePayload(ByteBuffer b) {
		b.put(payload);
	}
}
