/*
 * Holds one writer's bytes so they can later be handed to the sink in encrypted form. fill must
 * run before toBytes: it records the partitions, rewrites the internal buffer from the start and
 * flips it, so toBytes slices out exactly the written bytes.
 */
package app.ui;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

public class BufferedWriter implements ByteWritable {

	private Key2 sink;
	private ByteBuffer buffer;
	private int[] partitions;

	public BufferedWriter(Key2 sink) {
		this.sink = sink;
		this.buffer = ByteBuffer.allocate(500);
	}
	
	/**
	 * Writes into internal buffer 
	 */
	public void fill(ByteWritable raw, int... partitions) {
		this.partitions = partitions;
		boolean retry;
		buffer.clear();
		
		do {
			retry = false;
			try {
				raw.toBytes(buffer);
				buffer.flip();
			} catch (BufferOverflowException e) {
				// Grows 500, 1500, 4500 and so on; the new buffer is empty, so the writer starts
				// over.
				buffer = ByteBuffer.allocate(buffer.capacity() * 3);
				retry = true;
			}
		} while (retry);
	}

	/**
	 * Copies from internal buffer
	 */
	@Override
	public void toBytes(ByteBuffer out) {
		sink.encrypt(buffer.slice(), out, partitions);
	}
	
	public Key2 getSink() {
		return sink;
	}
}
