package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Piece-service reply of type 13 to a BlockConfirmationMessage2: a byte
 * array for a ChunkListener2. Wire format as BytesPayload: a presence byte
 * (0 for null), then a Codec2 int length and the bytes.
 */
public class ByteArrayMessage extends Reply {

	private byte[] bytes;

	public ByteArrayMessage(byte[] bytes) {
		this.bytes = bytes;
	}

	@Override
	public void dispatch(Object listener) {
		((ChunkListener2) listener).writeChunk(bytes);
	}

	@Override
	public byte getType() {
		return 13;
	}

	public ByteArrayMessage(ByteBuffer buffer) {
		super(buffer);
		if (buffer.get() == 0) {
			bytes = null;
		} else {
			int length = Codec2.readInt(buffer);
			if (length < 0 || length > buffer.remaining()) {
				throw new BufferUnderflowException();
			}
			bytes = new byte[length];
			buffer.get(bytes);
		}
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		if (bytes == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			Codec2.writeInt(bytes.length, buffer);
			buffer.put(bytes);
		}
	}
}
