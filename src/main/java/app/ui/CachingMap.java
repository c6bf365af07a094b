package app.ui;

/**
 * A map kept in a {@link FragmentDatabase} with the most recently used values also held in
 * memory. Values are written through to the database at once.
 */
public class CachingMap {

	/** Values held in memory. */
	public static final int MEMORY_ENTRIES = 1000;

	protected final FragmentDatabase db;
	private final LruCache2 memory = new LruCache2(MEMORY_ENTRIES);

	public CachingMap(FragmentDatabase db) {
		this.db = db;
	}

	/**
	 * The value of key from memory or the database, or null. Held against put, so a value read
	 * from the database (decoded anew, still locked) never replaces one put meanwhile.
	 */
	public synchronized Object get(Object key) {
		Object value = memory.get(key);
		if (value == null) {
			try {
				value = db.get(key);
			} catch (StoreException e) {
				throw new StoreException2(e);
			}
			if (value != null)
				memory.put(key, value);
		}
		return value;
	}

	public synchronized void put(Object key, Object value) {
		memory.put(key, value);
		db.put(key, value);
	}

	public synchronized void remove(Object key) {
		memory.remove(key);
		db.remove(key);
	}

	/** Forgets the values held in memory; the database keeps them. */
	public void clearMemory() {
		memory.clear();
	}

	public FragmentDatabase getDatabase() {
		return db;
	}
}
