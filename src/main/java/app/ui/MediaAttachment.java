/*
 * Carries one CodeMessage payload, written after a marker byte of 1 and read back only when that
 * marker is found.
 */
package app.ui;

import java.nio.ByteBuffer;

public class MediaAttachment extends SerializableException {
	
	private CodeMessage payload;


	@Override
	protected void skipCustomData(ByteBuffer buffer, int length) {
		int flags = buffer.get();
		// Any other marker passes the remaining length, minus the marker byte just read, to the
		// superclass.
		if (flags == 1) {
			payload = CodeMessage.read(buffer);
		} else {
			super.skipCustomData(buffer, length - 1);
		}
	}

	@Override
	protected void writeCustomData(ByteBuffer buffer) {
		// write type
		buffer.put((byte) 1);
		payload.toBytes(buffer);
	}

	public MediaAttachment() {
	}

	/** The code the refusal is about. */
	public MediaAttachment(CodeMessage payload) {
		this.payload = payload;
	}

	@Override
	public short getType() {
		return 1832;
	}

}
