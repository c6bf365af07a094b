package gnu.trove;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;

/**
 * Base of the hash tables kept in a {@link DataFile}: open addressing over a table whose slots
 * live on disk. The figures of the table are held in {@link MetaData} and written with each save.
 */
public abstract class PersistentTHash {

	/** Fraction of the capacity that may be used before the table grows. */
	public static final float DEFAULT_LOAD_FACTOR = 0.5f;

	protected final float loadFactor;
	protected MetaData meta;
	protected DataFile data;

	/**
	 * Opens the table stored under filename, or creates one that holds initialCapacity entries
	 * without growing.
	 */
	public PersistentTHash(File filename, int initialCapacity) throws IOException {
		this.loadFactor = DEFAULT_LOAD_FACTOR;
		this.data = new DataFile(filename);
		MetaData stored = null;
		try {
			stored = data.readMetaData(loadFactor);
			if (stored.capacity > 0) {
				// a table cut short is started again
				data.checkFileLength(stored.capacity - 1);
			}
		} catch (EOFException e) {
			stored = null;
		}
		if (stored == null || stored.capacity <= 0 || stored.size < 0 || stored.size > stored.capacity) {
			int capacity = PrimeFinder.nextPrime(Math.max(5, (int) Math.ceil(Math.max(0, initialCapacity) / loadFactor) + 1));
			meta = new MetaData(capacity, loadFactor);
			data.init(capacity);
			data.saveMetaData(meta);
			data.saveHeader(new byte[0]);
		} else {
			meta = stored;
		}
	}

	/** Number of slots. */
	protected int capacity() {
		return meta.capacity;
	}

	/** Number of entries. */
	public int size() {
		return meta.size;
	}

	public boolean isEmpty() {
		return meta.size == 0;
	}

	/** Frees the slot at index; subclasses mark its state first. */
	protected void removeAt(int index) throws IOException {
		meta.size--;
	}

	/** Stored header bytes of the owner. */
	public byte[] getHeader() throws IOException {
		return data.readHeader();
	}

	/** Writes figures and header and copies the table to its persistent file. */
	public void save(byte[] header, boolean close) throws IOException {
		data.save(meta, header, close);
	}

	public void rename(String name) throws IOException {
		data.rename(name);
	}

	public void deleteFile() throws IOException {
		data.deleteFile();
	}
}
