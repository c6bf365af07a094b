package gnu.trove;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Table figures of a persistent hash, stored in 16 bytes: capacity, number of full slots, number
 * of free slots and the size at which the table grows.
 */
public class MetaData {

	public int capacity;
	public int size;
	public int free;
	public int maxSize;

	public MetaData(int capacity, float loadFactor) {
		this.capacity = capacity;
		this.size = 0;
		this.free = capacity;
		this.maxSize = computeMaxSize(capacity, loadFactor);
	}

	/** Reads the figures at the file pointer. */
	public MetaData(RandomAccessFile raf, float loadFactor) throws IOException {
		capacity = raf.readInt();
		size = raf.readInt();
		free = raf.readInt();
		maxSize = raf.readInt();
		if (maxSize <= 0 && capacity > 0) {
			maxSize = computeMaxSize(capacity, loadFactor);
		}
	}

	static int computeMaxSize(int capacity, float loadFactor) {
		// one slot always stays free, so that a probe for a missing key ends
		return Math.min(capacity - 1, (int) (capacity * loadFactor));
	}

	public void write(RandomAccessFile raf) throws IOException {
		raf.writeInt(capacity);
		raf.writeInt(size);
		raf.writeInt(free);
		raf.writeInt(maxSize);
	}

	@Override
	public String toString() {
		return "MetaData[capacity=" + capacity + ", size=" + size + ", free=" + free + ", maxSize=" + maxSize + "]";
	}
}
