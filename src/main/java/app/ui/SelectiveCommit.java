package app.ui;

import java.util.HashSet;
import java.util.Set;

/**
 * Loads and locks the records of the keys a transaction deletes, beside the records it changes
 * (see SyncCallback). Transaction3 takes its handles as the entries to delete (getHandles), treats
 * those keys as taken (isLocked) and lets it attach the records to the transaction (applyChanges)
 * before the work runs, as ConflictLockTracker.releaseRecords does for conflicting records.
 */
public class SelectiveCommit extends SyncProcessor {
	private final HashSet keys;

	public SelectiveCommit(Transaction2 requestor, ElementCache cache, ElementKey owner, Set keys) {
		super(requestor, cache, owner, (ElementKey[]) keys.toArray(new ElementKey[keys.size()]));
		this.keys = new HashSet(keys);
	}

	/** True when the given key is one of the keys this transaction deletes. */
	public boolean isLocked(ElementKey key) {
		return keys.contains(key);
	}

	public void applyChanges(Transaction3 transaction) {
		try {
			for (EntryState entry : getHandles())
				entry.getOrThrow().onAttach(transaction);
		} catch (ElementException e) {
			throw new StoreException2(e);
		}
	}
}
