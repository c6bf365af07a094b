/*
 * Per-owner stamp maps are looked up first in a Trove cache keyed by the owner's long id, then in
 * the persistent store, and are created empty otherwise. putStamps merges a batch, raises the
 * version and writes the map back only when something changed, while setStamp changes only the
 * in-memory map. A stamp of Integer.MAX_VALUE marks a deleted element: putStamps reports such keys
 * to the change listener, and getStamp throws for them. fetchVersion answers from the known
 * version, or asks the handler pool for an index first.
 */
package app.ui;

import gnu.trove.TLongObjectHashMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * StampIndex keeps the key-->stamp mapping per owner, cached in memory
 * and persisted in a store.
 */
public class StampIndex {
	private static final Logger log = LoggerFactory
			.getLogger(StampIndex.class);
	private final ChangeListener2 listener;
	private final TLongObjectHashMap cache;
	private final SafeMap store;
	public StampIndex(final FragmentDatabase indexWriter,
			final ChangeListener2 listener) {
		this.store = new SafeMap(indexWriter);
		this.listener = listener;
		this.cache = new TLongObjectHashMap();
	}
	public void putStamps(final ElementKey owner,
			final StampEntry[] entries, final int version) {
		// Keys to report are gathered under the lock, but the listener runs only after the lock is
		// released.
		List notify = null;

		synchronized (this) {
			StampMap map = getStampMap(owner);
			boolean modified = false;

			if (entries != null) {
				final StampEntry[] array = entries;
				final int length = entries.length;
				for (int i = 0; i < length; i++) {
					StampEntry entry = array[i];
					if (entry.stamp == 2147483647) {
						if (notify == null) {
							notify = new ArrayList();
						}
						notify.add(entry.key);
					}
					// The Trove map returns 0 for a key it did not hold, so a first stamp never
					// logs an inversion; a key of the skipped type returns its own stamp and so
					// counts as unchanged.
					int oldStamp = map.putStamp(entry.key, entry.stamp);
					if (oldStamp > entry.stamp) {
						log.warn("Stamp inversion, owner "
										+ owner + ", elem: " + entry.key
										+ ", existing stamp: " + oldStamp
										+ ", new stamp: " + entry.stamp);
					}
					modified |= (oldStamp != entry.stamp);
				}
			}

			// A negative version leaves the version alone, and setVersion only raises it.
			if (version >= 0) {
				modified |= map.setVersion(version);
			}
			if (modified) {
				// Persist the changed map
				store.put(owner, map);
			}
		}

		if (notify != null) {
			final Iterator iter = notify.iterator();
			while (iter.hasNext()) {
				ElementKey key = (ElementKey) iter.next();
				listener.onChange(new KeyPair(owner, key));
			}
		}
	}
	/**
	 * Not written to the store; the change lasts until the cache is cleared or putStamps persists
	 * the map.
	 */
	public synchronized void setStamp(final KeyPair key, final int stamp) {
		getStampMap(key.getOuterKey()).putStamp(key.getInnerKey(),
				stamp);
	}
	/*
	 * Looks the map up in the memory cache first, then in the persistent
	 * store, and creates an empty one if neither has it.
	 */
	private StampMap getStampMap(final ElementKey owner) {
		long key = owner.toLong();
		StampMap map = (StampMap) cache.get(key);
		if (map == null) {
			map = (StampMap) store.get(owner);
			if (map == null) {
				map = new StampMap(owner);
			}
			cache.put(key, map);
		}
		return map;
	}
	public synchronized int getStamp(final KeyPair key) {
		int stamp = getStampMap(key.getOuterKey()).getStamp(
				key.getInnerKey());
		if (stamp == 2147483647) {
			throw sneakyThrow(new ElementDeletedException(key));
		}
		return stamp;
	}
	public String toString() {
		return "Stampindex\n";
	}
	public synchronized void remove(final ElementKey owner) {
		notifyChange(new KeyPair(owner));
		getStampMap(owner);
		store.remove(owner);
		cache.remove(owner.toLong());
	}
	public void notifyChange(final KeyPair key) {
		listener.onChange(key);
	}
	/**
	 * Only the memory cache is emptied; later lookups reload maps from the store.
	 */
	public synchronized void clear() {
		cache.clear();
	}
	public synchronized int getVersion(final ElementKey owner) {
		return getStampMap(owner).getVersion();
	}
	public void fetchVersion(final GroupListener callback,
			final ElementKey owner) {
		int version = getVersion(owner);
		MessageVisitor visitor = Services2.getManager().getHandlerPool();
		// 0 is the starting version of a new map, so it means no version has been recorded yet.
		if (version == 0) {
			visitor.dispatch(new FetchCompletion(
					this, callback, owner), owner);
		} else {
			visitor.dispatch(callback, owner, version);
		}
	}
	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
