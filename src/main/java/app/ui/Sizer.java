package app.ui;

import java.nio.ByteBuffer;

/**
 * Key codec of int keys (chunk ids): an Integer is written as its 4 bytes, big-endian.
 */
public class Sizer implements Codec {
	/** The int that the 4 key bytes hold. */
	public int sizeOf(byte[] value) {
		return ByteBuffer.wrap(value).getInt();
	}

	public byte[] encode(Object object) {
		return ByteBuffer.allocate(4).putInt((Integer) object).array();
	}

	public Object decode(byte[] bytes, int prefix) {
		return ByteBuffer.wrap(bytes, prefix, 4).getInt();
	}
}
