/*
 * Holds a keyed-entry array with a timestamp and flags byte, serialized as an int count, each
 * entry's bytes, then the long timestamp and flags byte. The last two are written and read only
 * when the count is above zero. Subclasses supply the entry parsing.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * A block of entries serialized together with a timestamp and flags.
 */
public abstract class EntryBlock {

	protected KeyedEntry[] entries;
	protected byte flags;
	protected long timestamp;

	public EntryBlock(KeyedEntry[] entries, long timestamp, boolean omitted, boolean isFinal) {
		assert entries != null;
		this.entries = entries;

		// Bit 0x1 records omitted and bit 0x2 records final; flags starts at zero, so both calls
		// build on an empty byte.
		this.flags = SystemUtil.adjustBits(flags, (byte) 0x1, omitted);
		this.flags = SystemUtil.adjustBits(flags, (byte) 0x2, isFinal);
		this.timestamp = timestamp;
	}

	public EntryBlock(ByteBuffer buf) {
		int size = buf.getInt();
		// readEntries runs inside this superclass constructor, before any subclass field
		// initializer or constructor body.
		entries = readEntries(size, buf);

		// An empty block has no trailing fields, so timestamp and flags stay zero.
		if (size > 0) {
			timestamp = buf.getLong();
			flags = buf.get();
		}
	}

	public abstract KeyedEntry[] readEntries(int size, ByteBuffer buf);

	public KeyedEntry[] getEntries() {
		return entries;
	}

	/**
	 * Writes data representing the entry block.
	 */
	public void toBytes(ByteBuffer buf) {
		int size = entries.length;
		buf.putInt(size);
		if (size == 0) {
			return;
		}
		for (int i = 0; i < entries.length; i++) {
			entries[i].toBytes(buf);
		}
		buf.putLong(timestamp);
		buf.put(flags);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " with " + entries.length + " entries";
	}
}
