package app.ui;

/**
 * The store for the content of small files, kept whole under their content key so that they need
 * no block file: the small store of the running host's disk cache.
 */
public final class SmallStore {

	private final FragmentDatabase database;

	private SmallStore(FragmentDatabase database) {
		this.database = database;
	}

	/** The small store of the disk cache of the running host. */
	public static SmallStore getInstance() {
		return new SmallStore(Services2.getHost().getFileCache().getStorage().getSmallStore());
	}

	public boolean contains(Key hash) throws FileStorageException, StorageFault, StoreLookupException {
		try {
			return database.contains(hash);
		} catch (CacheMissException e) {
			throw new FileStorageException(e, e.getFile());
		}
	}

	/** The stored content, or null. */
	public Object get(Key hash) throws StoreException {
		return database.get(hash);
	}

	public void put(Key hash, byte[] content) throws StoreException {
		database.put(hash, content);
	}

	public void remove(Key hash) throws StoreException {
		database.remove(hash);
	}
}
