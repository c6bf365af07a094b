/*
 * Keeps an entry's raw bytes copied out of a buffer, with its level and its type stored as hash.
 * Any failure while reading becomes a StoreException2 carrying the buffer state and a hex dump.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Raw bytes of an entry kept during deserialization, so that it can be
 * written again.
 */
public class ChunkEntry {
	public int level = 0;
	public int hash;
	public byte[] data;
	public boolean written;

	public ChunkEntry(ByteBuffer buf, int len, int type, int level) {
		try {
			// A negative or oversized length is raised as underflow before any array is allocated,
			// so it gets the underflow message.
			if (len < 0 || len > buf.remaining()) {
				throw new BufferUnderflowException();
			}
			this.data = new byte[len];
			buf.get(data);
			this.level = level;
			this.hash = type;
		} catch (BufferUnderflowException e) {
			throw new StoreException2("Could not read unknown: " + buf
					+ ", " + len + ", " + type + ", " + level + ", "
					+ Formatter.bufferToHex(buf) + " (buffer underflow)");
		} catch (RuntimeException e) {
			throw new StoreException2("Could not read unknown: " + buf
					+ ", " + len + ", " + type + ", " + level + ", "
					+ Formatter.bufferToHex(buf));
		}
	}
}
