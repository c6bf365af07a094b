/*
 * Serializes a ByteWritable into a newly allocated heap buffer, starting from a size estimate and
 * doubling the capacity after each overflow. serializeWithHint does the work, and the other two
 * entry points only pass defaults. The running estimate in bufferSize is shared state:
 * nextCapacity reads it before the first attempt, and updateSize folds each successful write
 * length back into it. A reuse buffer only limits the retries and has its position restored; the
 * output always goes into a new buffer.
 */
package app.ui;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

public class BufferSerializer {
	
	protected int bufferSize;

	public BufferSerializer() {
		this(1024);
	}
	
	public BufferSerializer(int bufferSize) {
		this.bufferSize = bufferSize;
	}
	
	protected int nextCapacity(int hash, ByteWritable obj) {
		return Math.max(bufferSize * 2, 100);
	}
	
	/**
	 * Worked example: with an estimate of 1024 and a 200-byte write, (3072+200)/4 gives 818, so
	 * the next call starts at 1636.
	 */
	protected void updateSize(int hash, ByteWritable obj, int capacity, int position) {
		// 75% avg of old and new value
		bufferSize = (bufferSize * 3 + position) / 4;
	}

	public ByteBuffer serialize(ByteWritable obj) {
		return serializeInto(obj, null);
	}
	
	public ByteBuffer serializeInto(ByteWritable obj, ByteBuffer reuse) {
		return serializeWithHint(-1, obj, reuse);		
	}
	
	public ByteBuffer serializeWithHint(int hash, ByteWritable obj, ByteBuffer reuse) {
		boolean retry;
		ByteBuffer buffer = null;
		int capacity = nextCapacity(hash, obj);
		int start = reuse == null ? 0 : reuse.position();
		int available = reuse == null ? 0 : reuse.remaining(); 
		
		do {
			retry = false;
			try {
				buffer = ByteBuffer.allocate(capacity);
				
				obj.toBytes(buffer);
				
				updateSize(hash, obj, capacity, buffer.position());
				
			} catch (BufferOverflowException e) {
				// With a reuse buffer, growth stops and the overflow propagates once the capacity
				// being tried exceeds the space reuse had when the call began.
				if (reuse != null && (reuse.remaining() < buffer.remaining() || capacity > available)) {
					throw e;
				}
				capacity *= 2;
				retry = true;
				if (reuse != null) {
					reuse.position(start);
				}
			}
		} while (retry);
		return buffer;
	}
}
