package app.ui;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Loads the records of a fixed set of keys into the element cache for a transaction, so it can
 * lock them beside the records it asked for (see ConflictLockTracker, SelectiveCommit). Every key
 * gets an entry on start; a fetch that fails goes through handleError, which by default fails the
 * whole processor. Runs on the transaction monitor thread, like the cache it fills.
 */
public class SyncProcessor implements MessageHandler {

	private final Transaction2 requestor;
	private final ElementCache cache;
	private final ElementKey owner;
	private final ElementKey[] keys;

	/** Entries by inner key, in the order of the keys; removed keys are dropped from it. */
	private final LinkedHashMap handles = new LinkedHashMap();
	private int pendingFetches;
	private ElementException failure;
	private boolean started;

	/**
	 * @param requestor the transaction the records are loaded for
	 * @param cache the cache the entries come from
	 * @param owner the owner key of every record
	 * @param keys the inner keys of the records
	 */
	public SyncProcessor(Transaction2 requestor, ElementCache cache, ElementKey owner, ElementKey[] keys) {
		this.requestor = requestor;
		this.cache = cache;
		this.owner = owner;
		this.keys = keys;
	}

	/**
	 * Creates an entry for every key under the given transaction and fetches the empty ones.
	 */
	public void start(Transaction2 transaction) {
		assert !started;
		started = true;
		for (ElementKey key : keys) {
			EntryState entry = cache.getOrCreate(transaction, new KeyPair(owner, key));
			handles.put(key, entry);
		}
		// Counted before any fetch starts: a fetch of a loaded entry calls back right away.
		pendingFetches = handles.size();
		for (Iterator i = handles.values().iterator(); i.hasNext();)
			((EntryState) i.next()).fetch(cache, null, this);
	}

	/**
	 * A fetch finished: a failed one goes to handleError.
	 */
	public void handle(EntryState entry) {
		pendingFetches--;
		if (!handles.containsValue(entry))
			return;
		try {
			entry.getOrThrow();
		} catch (ElementException error) {
			handleError(error);
		}
	}

	/**
	 * Called for a key whose record could not be loaded. The default fails the processor, so
	 * isComplete rethrows the error.
	 */
	protected void handleError(ElementException error) {
		if (failure == null)
			failure = error;
	}

	/**
	 * Drops a key: its entry is released and no longer handed out by getHandles.
	 */
	protected void removeKey(ElementKey key) {
		EntryState entry = (EntryState) handles.remove(key);
		if (entry != null)
			cache.release(requestor, entry);
	}

	/**
	 * True once every fetch has come back.
	 *
	 * @throws CacheException if a record could not be loaded and handleError kept the failure
	 */
	public boolean isComplete() throws CacheException {
		if (failure != null)
			throw new CacheException(failure);
		return started && pendingFetches <= 0;
	}

	/**
	 * The entries of the keys that were not removed, in key order.
	 */
	public EntryState[] getHandles() {
		return (EntryState[]) handles.values().toArray(new EntryState[handles.size()]);
	}

	public ElementKey getOwnerKey() {
		return owner;
	}
}
