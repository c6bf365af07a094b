package app.ui;

import java.nio.ByteBuffer;

/**
 * Serializer 0 of CompositeSerializer: a byte array, written as is. The
 * record's length in CompositeSerializer bounds it, so reading takes every
 * byte up to the buffer's limit.
 */
public class BytesSerializer implements TypedSerializer {
	public boolean canSerialize(Object object) {
		return object instanceof byte[];
	}

	public void writeTo(Object object, ByteBuffer buffer) {
		buffer.put((byte[]) object);
	}

	public Object readFrom(ByteBuffer buffer) {
		byte[] bytes = new byte[buffer.remaining()];
		buffer.get(bytes);
		return bytes;
	}
}
