/*
 * Reply carrying an optional byte array. After the Reply header it writes one presence byte (0 for
 * null, 1 otherwise), then an int length and the bytes; dispatch hands the array to a
 * RawBytesListener.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class BytesPayload extends Reply {

	private byte[] bytes;

	public BytesPayload(byte[] bytes) {
		this.bytes = bytes;
	}

	@Override
	public void dispatch(Object listener) {
		((RawBytesListener) listener).writeBytes(bytes);
	}

	@Override
	public byte getType() {
		return 11;
	}

	public BytesPayload(ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;
		if(buffer.get() == 0) {
			bytes = null;
		} else {
			int length = Codec2.readInt(buffer);
			// A negative length, or one larger than the bytes left, is rejected before the array
			// is allocated.
			if(length < 0 || length > buffer.remaining()) {
				throw new BufferUnderflowException();
			}
			bytes = new byte[length];
			buffer.get(bytes);
		}
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert buffer != null;
		if(bytes == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			Codec2.writeInt(bytes.length, buffer);
			buffer.put(bytes);
		}
	}

	@Override
	public String toString() {
		String text = super.toString();
		text += "\t\tbyte0: " + bytes + "\n";
		return text;
	}

}
