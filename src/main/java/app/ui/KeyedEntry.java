/*
 * Base for packet entries identified by a Link6 key and an index range. Equality, hash code and
 * ordering all use the key alone, so entries with equal keys but different ranges count as equal.
 * writeTo emits key, item counts, then start and end indexes; subclasses define toBytes.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Partial implementation of a packet entry that is associated with a key
 * type.
 */
public abstract class KeyedEntry implements Comparable {

	protected int startIndex;
	protected int endIndex;

	private final ItemCounts meta;
	private final Link6 key;
	
	public KeyedEntry(Link6 key, int startIndex, int endIndex) {
		assert key != null;
		this.key = key;
		// Each entry starts with its own empty ItemCounts.
		meta = new ItemCounts();
		this.startIndex = startIndex;
		this.endIndex = endIndex;
	}

	public Link6 getKey() {
		return key;
	}

	public void writeTo(ByteBuffer buf) {
		key.toBytes(buf);
		meta.toBytes(buf);
		buf.putInt(startIndex);
		buf.putInt(endIndex);
	}

	public abstract void toBytes(ByteBuffer buf);

	/**
	 * Basic key comparison
	 */
	public int compareKey(KeyedEntry e) {
		return key.compareTo(e.getKey());
	}

	/**
	 * Key compare
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof KeyedEntry) {
			if (compareKey((KeyedEntry) o) == 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}

	public int compareTo(Object o) {
		// A non-KeyedEntry argument throws ClassCastException from the cast.
		return compareKey((KeyedEntry) o);
	}
}
