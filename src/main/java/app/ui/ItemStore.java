/*
 * Turns a footprint's serialized target and created records into primary, secondary and pending
 * item arrays, and keeps its lock records and deletion keys alongside. The constructor only
 * deserializes; restoreIds then binds each item and each deletion key to a cache entry state. It
 * checks every primary and secondary item against the given lock entries in order, sets pending
 * items as new values, resolves all states and marks deleted keys. The handles map it fills is
 * what commit and undo walk, so both act on nothing until restoreIds has run.
 */
package app.ui;

import java.util.HashMap;
import java.util.Iterator;

public class ItemStore implements TransactionLocks {
	private ElementCache store;
	private Transaction2 owner;
	/**
	 * Maps an item key or deletion key to its cache entry state; a later put under an equal key
	 * replaces the earlier state, so each key is committed or undone once.
	 */
	private HashMap handles;
	private ElementKey[] deletedIds;
	/**
	 * Number of leading target records that become primary items; the remaining records become
	 * secondary items.
	 */
	private int primaryCount;
	private app.ui.Element2[] primaryItems;
	private app.ui.Element2[] secondaryItems;
	private app.ui.Element2[] pendingItems;
	private LockRecord[] descriptors;
	private RecordSerializer reader;

	public ItemStore(Transaction2 owner, Footprint footprint, ElementCache store, int count) {
		this.reader = new RecordSerializer(Services2.getManager().getAccountRef());
		this.store = store;
		this.owner = owner;
		this.primaryCount = count;
		this.descriptors = footprint.getLocks();
		this.handles = new HashMap();
		this.deletedIds = footprint.getDeletionKeys();
		// Must run after primaryCount is assigned, because loadItems splits the records using it.
		this.loadItems(footprint.getTargetData());
		this.loadPending(footprint.getCreatedData());
	}

	private void loadItems(byte[][] data) {
		// a count of 0 means every item is primary
		if (this.primaryCount == 0) {
			this.primaryCount = data.length;
		}

		this.primaryItems = new app.ui.Element2[this.primaryCount];
		// The count must not exceed the number of records, or this length is negative and array
		// creation throws; with 5 records and a count of 2, indices 0 and 1 are primary and index
		// 3 lands in secondary slot 1.
		this.secondaryItems = new app.ui.Element2[data.length - this.primaryCount];

		for (int i = 0; i < data.length; ++i) {
			app.ui.Element2 item = this.reader.deserialize(data[i], 0);
			if (i < this.primaryCount) {
				this.primaryItems[i] = item;
			} else {
				this.secondaryItems[i - this.primaryCount] = item;
			}
		}

	}

	/**
	 * Unlike loadItems, a created record that fails with ProtocolError is skipped instead of
	 * aborting construction, and the failure count tells compact how many slots to drop; 4 records
	 * with 1 failure leave 3 pending items.
	 */
	private void loadPending(byte[][] data) {
		int count = data.length;
		this.pendingItems = new app.ui.Element2[count];
		int failedCount = 0;

		for (int i = 0; i < count; ++i) {
			try {
				this.pendingItems[i] = this.reader.deserialize(data[i], 0);
			} catch (ProtocolError e) {
				this.pendingItems[i] = null;
				++failedCount;
			}
		}

		this.pendingItems = this.compact(this.pendingItems, failedCount);
	}

	// drops the null slots left by items that failed to deserialize
	private app.ui.Element2[] compact(app.ui.Element2[] arr, int i) {
		// With no failures the same array is returned uncopied; otherwise survivors keep their
		// relative order.
		if (i > 0) {
			app.ui.Element2[] compacted = new app.ui.Element2[arr.length - i];
			int index = 0;
			app.ui.Element2[] source = arr;
			int length = arr.length;

			for (int j = 0; j < length; ++j) {
				app.ui.Element2 item = source[j];
				if (item != null) {
					compacted[index++] = item;
				}
			}

			assert index == compacted.length;

			return compacted;
		} else {
			return arr;
		}
	}

	/**
	 * The lock entries are consumed in one sequence, primary items first and then secondary items,
	 * so entry k must correspond to the k-th item of that combined order. Three error types are
	 * rewrapped as DuplicateException.
	 */
	public void restoreIds(LockEntry[] entries) throws CacheException, MissedApprovalException, InterruptedException, StoreException {
		try {
			int index = 0;
			app.ui.Element2[] items = this.primaryItems;
			int length = items.length;

			int j;
			for (j = 0; j < length; ++j) {
				app.ui.Element2 item = items[j];
				index = this.matchId(entries, index, item);
			}

			items = this.secondaryItems;
			length = items.length;

			for (j = 0; j < length; ++j) {
				app.ui.Element2 item = items[j];
				index = this.matchId(entries, index, item);
			}

			app.ui.Element2[] pending = this.pendingItems;
			length = pending.length;

			for (j = 0; j < length; ++j) {
				app.ui.Element2 item = pending[j];
				EntryState state = this.store.getOrCreate(this.owner, item.getRef());
				this.handles.put(item.getKey(), state);
				// Pending items get no previous version, unlike primary and secondary items, which
				// take the cached value in matchId.
				item.setPrevious((Version2) null);
				state.setPendingValue(item);
			}

			Iterator entryIterator = this.handles.values().iterator();

			while (entryIterator.hasNext()) {
				EntryState state = (EntryState) entryIterator.next();
				// Resolution runs only after every item state is in handles, so each Resolver2
				// sees the full map; deletion keys are added afterwards and are not resolved here.
				state.getResult(null, new Resolver2(this.store, this.handles));
			}

			ElementKey[] keys = this.deletedIds;
			length = keys.length;

			for (j = 0; j < length; ++j) {
				ElementKey key = keys[j];
				EntryState state = this.store.getOrCreate(this.owner,
						new KeyPair(this.owner.getOwner(), key));
				this.handles.put(key, state);
				state.delete();
			}
		} catch (EntryListMessage e) {
			throw new DuplicateException(e);
		} catch (app.ui.ElementException e) {
			throw new DuplicateException(e);
		} catch (KeyConflictException e) {
			throw new DuplicateException(e);
		}
	}

	/**
	 * Reads the lock entry at position i, registers the item's state, records the cached value as
	 * the item's previous version and compares the stored value with the expected entry. A
	 * mismatch throws CacheException; otherwise i + 1 is returned, so a call with i = 2 checks
	 * entries[2] and returns 3.
	 */
	private int matchId(LockEntry[] entries, int i, app.ui.Element2 item)
			throws KeyConflictException, EntryListMessage,
			app.ui.ElementException, CacheException, MissedApprovalException {
		LockEntry descriptor = entries[i++];
		EntryState state = this.store.getOrCreate(this.owner, item.getRef());
		this.handles.put(item.getKey(), state);
		item.setPrevious(state.get(this.store));
		LockEntry stored = state.getValueFor(item);
		if (!stored.matches(descriptor)) {
			throw new CacheException("Id " + descriptor
					+ " did not match stored id " + stored);
		} else {
			return i;
		}
	}

	public app.ui.Element2[] getExtraLocks() {
		return this.secondaryItems;
	}

	public app.ui.Element2[] getNewRecords() {
		return this.pendingItems;
	}

	public app.ui.Element2[] getOriginalLocks() {
		return this.primaryItems;
	}

	public LockRecord[] getDescriptors() {
		return this.descriptors;
	}

	public void commit(Transaction2 txn) {
		Iterator iterator = this.handles.values().iterator();

		while (iterator.hasNext()) {
			EntryState entry = (EntryState) iterator.next();
			entry.commit(txn);
		}

	}

	public void undo() {
		Iterator iterator = this.handles.values().iterator();

		while (iterator.hasNext()) {
			EntryState state = (EntryState) iterator.next();
			state.undo();
		}

	}

	public ElementKey[] getRemovedKeys() {
		return this.deletedIds;
	}

	/**
	 * Returns primary items followed by secondary items, leaving out pending items; with 2 primary
	 * and 3 secondary items the secondary ones fill indices 2 to 4.
	 */
	public Element2[] getAllItems() {
		app.ui.Element2[] all = new app.ui.Element2[this.primaryItems.length
				+ this.secondaryItems.length];
		System.arraycopy(this.primaryItems, 0, all, 0, this.primaryItems.length);
		System.arraycopy(this.secondaryItems, 0, all, this.primaryItems.length,
				this.secondaryItems.length);
		return all;
	}
}
