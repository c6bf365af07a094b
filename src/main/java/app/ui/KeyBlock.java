/*
 * Copies a fixed-size key block from a buffer: a type byte plus 16 bytes when the type is 1,
 * otherwise 32, so type 1 gives 17 bytes.
 */
package app.ui;

import java.nio.ByteBuffer;

public class KeyBlock {

	private ByteBuffer data;

	public KeyBlock(ByteBuffer in) {
		int typeCode = in.get(in.position());
		int size = 1 + (typeCode==1 ? 16 : 32);
		data = ByteBuffer.allocate(size);
		int limit = in.limit();
		in.limit(in.position()+size);
		data.put(in);
		data.flip();
		in.limit(limit);
	}

	public void toBytes(ByteBuffer out) {
		out.put(data.slice());
	}

	public static KeyBlock read(ByteBuffer in) {
		return new KeyBlock(in);
	}
}
