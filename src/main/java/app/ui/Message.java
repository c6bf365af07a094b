/*
 * Base wire message whose encoding starts with a one-byte type: toBytes writes it, the buffer
 * constructor reads and asserts it, and peekType reads it without consuming it, so a factory can
 * choose a subclass. toByteArray runs the message through a BufferSerializer and copies the
 * written bytes out.
 */
package app.ui;

import java.nio.ByteBuffer;

public class Message implements ByteWritable, ByteSerializable {
	
	public Message() {
	}
	
	public Message(ByteBuffer buffer) {
		assert buffer != null ;
		
		byte type = buffer.get();
		
		checkType(type);
	}

	protected void checkType(byte type) {
		assert type == getType(): "Found " + type + ", expected: " + getType();
	}

	public byte getType() {
		return 0;
	}

	public static byte peekType(ByteBuffer buffer) {
		// Absolute get, so the buffer position stays where it is.
		return buffer.get(buffer.position());
	}
	
	@Override
	public void toBytes(ByteBuffer buffer) {
		assert buffer != null;
		
		buffer.put(getType());
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getClass().getSimpleName()).append(" (type ").append(getType()).append(")\n");
		return sb.toString();
	}

	public byte[] toByteArray(BufferSerializer serializer) {
		ByteBuffer b = serializer.serialize(this);
		// serialize leaves the position at the end of the written data; flip turns that into the
		// readable range.
		b.flip();
		byte[] bytes = new byte[b.remaining()];
		b.get(bytes);

		return bytes;
	}
}
