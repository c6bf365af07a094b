package gnu.trove;

import java.io.File;
import java.io.IOException;

/**
 * A map from int keys to long values whose table lives in a {@link DataFile}, so that it survives
 * restarts once saved. Collisions are resolved by double hashing; removed slots stay marked
 * REMOVED so that probe chains through them are kept until the next rehash.
 */
public class PersistentTIntLongHashMap extends PersistentTPrimitiveHash {

	public PersistentTIntLongHashMap(File filename, int initialCapacity) throws IOException {
		super(filename, initialCapacity);
	}

	private static int hash(int key) {
		return key & 0x7fffffff;
	}

	/** Slot holding key, or -1. */
	protected int index(int key) throws IOException {
		int length = capacity();
		int hash = hash(key);
		int index = hash % length;
		byte state = data.getState(index);
		if (state == FREE) {
			return -1;
		}
		if (state == FULL && data.getKey(index) == key) {
			return index;
		}
		int probe = 1 + (hash % (length - 2));
		int start = index;
		do {
			index -= probe;
			if (index < 0) {
				index += length;
			}
			state = data.getState(index);
			if (state == FREE) {
				return -1;
			}
			if (state == FULL && data.getKey(index) == key) {
				return index;
			}
		} while (index != start);
		return -1;
	}

	/**
	 * Slot where key is or should go: an index >= 0 to insert at, or -index-1 when key is already
	 * at that slot.
	 */
	protected int insertionIndex(int key) throws IOException {
		int length = capacity();
		int hash = hash(key);
		int index = hash % length;
		byte state = data.getState(index);
		if (state == FREE) {
			return index;
		}
		if (state == FULL && data.getKey(index) == key) {
			return -index - 1;
		}
		int probe = 1 + (hash % (length - 2));
		int firstRemoved = state == REMOVED ? index : -1;
		int start = index;
		do {
			index -= probe;
			if (index < 0) {
				index += length;
			}
			state = data.getState(index);
			if (state == FREE) {
				return firstRemoved >= 0 ? firstRemoved : index;
			}
			if (state == FULL && data.getKey(index) == key) {
				return -index - 1;
			}
			if (state == REMOVED && firstRemoved < 0) {
				firstRemoved = index;
			}
		} while (index != start);
		if (firstRemoved >= 0) {
			return firstRemoved;
		}
		throw new IllegalStateException("no free slot in table of " + length);
	}

	public boolean contains(int key) throws IOException {
		return index(key) >= 0;
	}

	public boolean containsKey(int key) throws IOException {
		return contains(key);
	}

	/** The value of key, or 0 when it is absent. */
	public long get(int key) throws IOException {
		int index = index(key);
		return index < 0 ? 0L : data.getValue(index);
	}

	/** Stores value under key; returns the previous value, or 0. */
	public long put(int key, long value) throws IOException {
		int index = insertionIndex(key);
		if (index < 0) {
			index = -index - 1;
			long previous = data.getValue(index);
			data.setValue(index, value);
			return previous;
		}
		byte previousState = data.getState(index);
		data.setKey(index, key);
		data.setValue(index, value);
		data.setState(index, FULL);
		meta.size++;
		if (previousState == FREE) {
			meta.free--;
		}
		if (meta.size > meta.maxSize || meta.free <= 1) {
			int newCapacity = meta.size > meta.maxSize ? PrimeFinder.nextPrime(capacity() << 1) : capacity();
			rehash(newCapacity);
		}
		return 0L;
	}

	/** Removes key; returns its value, or 0. */
	public long remove(int key) throws IOException {
		int index = index(key);
		if (index < 0) {
			return 0L;
		}
		long previous = data.getValue(index);
		removeAt(index);
		return previous;
	}

	/** Moves every entry into a fresh table of newCapacity slots. */
	protected void rehash(int newCapacity) throws IOException {
		int oldCapacity = capacity();
		data.startRehash(newCapacity);
		int size = meta.size;
		meta = new MetaData(newCapacity, loadFactor);
		for (int i = 0; i < oldCapacity; i++) {
			if (data.getOldState(i) == FULL) {
				int key = data.getOldKey(i);
				int index = insertionIndex(key);
				data.setKey(index, key);
				data.setValue(index, data.getOldValue(i));
				data.setState(index, FULL);
				meta.size++;
				meta.free--;
			}
		}
		data.finishRehash();
		assert meta.size == size : meta.size + " != " + size;
		data.saveMetaData(meta);
	}

	/** Calls procedure with each key until it returns false; returns false if it stopped early. */
	public boolean forEach(TIntProcedure procedure) throws IOException {
		for (int i = capacity(); i-- > 0;) {
			if (data.getState(i) == FULL && !procedure.execute(data.getKey(i))) {
				return false;
			}
		}
		return true;
	}

	public boolean forEachEntry(TIntLongProcedure procedure) throws IOException {
		for (int i = capacity(); i-- > 0;) {
			if (data.getState(i) == FULL && !procedure.execute(data.getKey(i), data.getValue(i))) {
				return false;
			}
		}
		return true;
	}
}
