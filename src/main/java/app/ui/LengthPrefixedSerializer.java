/*
 * Writes a 4-byte length prefix followed by the object's own bytes.
 */
package app.ui;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

public class LengthPrefixedSerializer implements BufferSerializer2 {

	
	/**
	 * Skips 4 bytes, writes the body, then fills the gap with the body length; from position 0, a
	 * 10-byte body ends at 14 and stores 10. Lack of room comes out as BufferOverflowException,
	 * which MessageWriter answers by growing its buffer.
	 */
	public void serializeInto(ByteSerializable request, ByteBuffer buffer) {
		int start = buffer.position();
		try {
			buffer.position(start + 4);
		} catch (IllegalArgumentException e) {
			throw new BufferOverflowException();
		}

		this.writeBody(buffer, request);
		this.writeLength(start, buffer, buffer.position() - start - 4);
	}
	
	private void writeBody(ByteBuffer buw, ByteSerializable msg) {
		msg.toBytes(buw);
	}
	
	private void writeLength(int offset, ByteBuffer buffer, int value) {
		buffer.putInt(offset, value);
	}

}
