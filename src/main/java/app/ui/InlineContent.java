/*
 * Content whose bytes are held directly, with lengths limited to Short.MAX_VALUE. Built from plain
 * bytes, it encrypts them with the Key2, records the plain length and keys itself by a hash of the
 * encrypted data. Its type is 4 when a length is recorded and 1 when that length is -1; the
 * serialized form adds the recorded length for type 4, then a short data length and the data.
 */
package app.ui;

import java.nio.ByteBuffer;

public class InlineContent extends Content2 {

	private byte[] data;

	private short encodedLength;

	public InlineContent(Key2 key, byte[] bytes) {
		assert bytes.length <= Short.MAX_VALUE;
		encodedLength = (short) bytes.length;
		ByteBuffer buffer = key.encryptToBuffer(ByteBuffer.wrap(bytes),
				new int[] { 13 });
		if(buffer.hasArray()) {
			data = buffer.array();
		} else {
			data = new byte[buffer.remaining()];
			buffer.get(data);
		}
		// The key is set last because it is derived from the encrypted data.
		setKey(deriveKey());
	}

	public Key deriveKey() {
		return HashDigest.computeHash(ByteConstants.footerMarker, data);
	}

	public InlineContent(ByteBuffer buffer, boolean withLength) {
		super(buffer);
		// Only type 4 carries the plain length; type 1 stores -1 so that getSize falls back to the
		// data length.
		encodedLength = withLength ? buffer.getShort() : -1;
		data = new byte[buffer.getShort()];
		buffer.get(data);
	}

	public InlineContent(Key key, ElementKey elementKey, byte[] bytes) {
		super(key, elementKey, true);
		encodedLength = -1;
		data = bytes;
	}

	@Override
	public boolean isFlag4Set() {
		return true;
	}

	public void clearData() {
		if(data.length > 0) {
			data = new byte[0];
		}
	}

	@Override
	public long getSize() {
		// For example, an encodedLength of 10 with 26 stored bytes reports 10, while a type-1
		// entry with 26 stored bytes reports 26.
		return encodedLength == -1 ? data.length : (int) encodedLength;
	}

	public byte[] decode(Key2 key) {
		// Inline entries (flag 1<<1 clear) hold encrypted data and are decrypted with the key; any
		// other entry returns its stored bytes unchanged.
		if(isInline()) {
			assert key.getType() == 2;
			ByteBuffer decoded = key.decryptToBuffer(ByteBuffer.wrap(data),
					new int[] { 13 });
			if(decoded.hasArray()) {
				return decoded.array();
			} else {
				byte[] bytes = new byte[decoded.remaining()];
				decoded.get(bytes);
				return bytes;
			}
		}
		assert key.getType() == 1;
		return data;
	}

	@Override
	public byte getType() {
		return encodedLength == -1 ? (byte) 1 : (byte) 4;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		if(getType() == 4) {
			buffer.putShort(encodedLength);
		}
		assert data.length <= Short.MAX_VALUE;
		buffer.putShort((short) data.length);
		buffer.put(data);
	}

	public byte[] getRawData() {
		return data;
	}

}
