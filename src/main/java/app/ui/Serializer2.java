/*
 * Base Codec that encodes by writing into a buffer sized from the last output, retrying with a
 * doubled size on overflow.
 */
package app.ui;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

public abstract class Serializer2 implements Codec {

	private int currentSize = 100;
	
	public byte[] encode(Object obj) {
		for (;;) {
			try {
				byte[] result = new byte[estimateSize(obj)];
				ByteBuffer target = ByteBuffer.wrap(result);
				writeTo(obj, target);
				target.flip();
				// Remembering the real size lets the next encode start with a buffer that fits.
				currentSize = target.remaining();
				// An exact fit is returned as is; otherwise the used bytes are copied into a
				// trimmed array.
				if(target.remaining() == result.length) return result;
				result = new byte[target.remaining()];
				target.get(result);
				return result;
			} catch(BufferOverflowException e) {
				// For example 100 grows to 200, then 400; Math.max keeps a size of 0 from staying
				// 0.
				currentSize = Math.max(currentSize * 2, 1);
			}
		}
	}
	
	protected int estimateSize(Object obj) {
		return currentSize;
	}

	protected abstract void writeTo(Object obj, ByteBuffer target);
	
	public final Object decode(byte[] buffer, int offset) {
		return readFrom(ByteBuffer.wrap(buffer, offset, buffer.length - offset));
	}

	protected abstract Object readFrom(ByteBuffer src);

}
