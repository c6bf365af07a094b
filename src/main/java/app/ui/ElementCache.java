/*
 * Front layer over a CacheStore that serves elements from per-transaction EntryState records
 * before falling back to the store. Transactions must register on the monitor thread before
 * getOrCreate will make or join an entry for them. release and unregister detach a transaction and
 * remove any entry that reports itself released, handing its latest writeable version back to the
 * store. The entries map is guarded by its own monitor, while the registered set is touched only
 * on the monitor thread, as the assertions require.
 */
package app.ui;

import gnu.trove.THashMap;
import lombok.SneakyThrows;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ElementCache implements RecordFactory {
// ------------------------------ FIELDS ------------------------------

    private CacheStore delegate;
    /**
     * Raw map from KeyPair to EntryState; every access locks the map itself.
     */
    private THashMap entries = new THashMap();
    private HashSet<Transaction2> registered = new HashSet<Transaction2>();

// --------------------------- CONSTRUCTORS ---------------------------

    public ElementCache(CacheStore store) {
        this.delegate = store;
    }

// -------------------------- OTHER METHODS --------------------------

    public Element2 getCached(KeyPair ref) {
        // Every lookup here follows this order: an entry held by a transaction wins, and the store
        // is asked only on a miss.
        Element2 result = findCached(ref);

        return result == null ? delegate.getCached(ref) : result;
    }

    public Element2 fetch(ElementMatcher moderator, KeyPair ref) {
        Element2 result = findCached(ref);

        return result == null ? delegate.fetch(moderator, ref) : result;
    }

    public void addListener(KeyPair key, ArrivalHandler newListener) {
        try {
            // A cached element is delivered synchronously on the calling thread; otherwise the
            // handler is registered with the store and called later. Any ElementException,
            // including one from the entry's getOrThrow or from the handler itself, becomes an
            // onErrorReceived call.
            Element2 item = findCached(key);

            if (item == null) {
                delegate.request(key, newListener);
            } else {
                newListener.onElementUpdated(item);
            }
        } catch (ElementException e) {
            newListener.onErrorReceived(e);
        }
    }

    public void fetch(ElementMatcher moderator, KeyPair key, ElementCallback listener) {
        try {
            Element2 item = findCached(key);

            if (item == null) {
                delegate.fetch(moderator, key, listener);
            } else {
                listener.onElementUpdated(item);
            }
        } catch (ElementException e) {
            listener.onErrorReceived(e);
        }
    }

    public Element2 fetch(ElementMatcher moderator, KeyPair ref, boolean parse) {
        Element2 item = findCached(ref);

        if (item == null) {
            return delegate.fetch(moderator, ref, parse);
        } else {
            return item;
        }
    }

    public Element2 getOrThrow(KeyPair ref) throws ElementNotInCacheException {
        Element2 item = findCached(ref);

        // On a miss in both layers the store's peek decides the outcome; the method declares
        // ElementNotInCacheException.
        return item == null ? delegate.peek(ref) : item;
    }

    public void createRecordWith(ElementMatcher moderator, ElementKey containerId, ElementKey id, ElementCallback listener) {
        fetch(moderator, new KeyPair(containerId, id), listener);
    }

    public Element2 createRecordFlagged(ElementMatcher moderator, ElementKey containerId, ElementKey id, boolean fill) throws MissingIdException {
        // A null id fails with MissingIdException before any KeyPair is built.
        if (id == null) {
            throw new MissingIdException();
        }

        return fetch(moderator, new KeyPair(containerId, id), fill);
    }

    public Element2 createRecordAt(ElementMatcher moderator, ElementKey containerId, ElementKey id) throws MissingIdException {
        if (id == null) {
            throw new MissingIdException();
        }

        return fetch(moderator, new KeyPair(containerId, id));
    }

    public Element2 createRecord(ElementKey containerId, ElementKey id) throws MissingIdException {
        if (id == null) {
            throw new MissingIdException();
        }

        return getCached(new KeyPair(containerId, id));
    }

    @SneakyThrows
    private Element2 findCached(KeyPair key) {
        // Null keys, reserved outer keys and the ROOT_SEVEN_ZERO outer key are refused with
        // DefaultError, thrown unchecked through SneakyThrows, so every lookup shares this
        // precondition.
        if (key == null || key.getOuterKey().isReserved() || key.getOuterKey().equals(ElementKey.ROOT_SEVEN_ZERO)) {
            throw new DefaultError();
        }

        synchronized (entries) {
            EntryState entry = (EntryState) entries.get(key);

            // An entry that exists but holds no version counts as a miss; otherwise getOrThrow may
            // throw an ElementException instead of returning.
            if (entry == null || entry.isEmpty()) {
                return null;
            } else {
                return entry.getOrThrow();
            }
        }
    }

    @SneakyThrows
    public EntryState getOrCreate(Transaction2 transaction, KeyPair key) {
        assert TransactionMonitor.isMonitorThread();

        // Only registered transactions may create or join entries; others get ChildError for the
        // key. A second transaction asking for the same key is added as a listener to the existing
        // entry instead of replacing it.
        if (registered.contains(transaction)) {
            synchronized (entries) {
                EntryState entry = (EntryState) entries.get(key);

                if (entry == null) {
                    entry = new EntryState(transaction, key);
                    EntryState oldEntry = (EntryState) entries.put(key, entry);
                    assert oldEntry == null;
                    return entry;
                } else {
                    entry.addListener(transaction);
                    return entry;
                }
            }
        } else {
            throw new ChildError(key);
        }
    }


    public void release(Transaction2 transaction, EntryState entry) {
        // A true result from removeListener means the entry is to be dropped; it leaves the map
        // before its latest version is kept.
        if (entry.removeListener(transaction, null, null)) {
            synchronized (entries) {
                entries.remove(entry.getKey());
            }
            keepLatest(entry);
        }
    }

    /**
     * An entry no transaction holds any more leaves its latest version to the store, so that an
     * entry made later starts from what the transactions committed, not from the version first read
     * (for an owner whose stamps are not asked for, the store would serve that one as recent).
     */
    private void keepLatest(EntryState entry) {
        if (entry.isEmpty())
            return;
        try {
            Element2 latest = entry.getOrThrow();
            // a copy: the latest belongs to the chain of versions the entry held
            if (latest.isWriteable())
                delegate.cacheElement((Element2) latest.copyItem());
        } catch (ElementException e) {
            // a deleted or failed entry leaves nothing
        }
    }

    public void register(Transaction2 transaction) {
        assert TransactionMonitor.isMonitorThread();
        // Registering the same transaction twice trips this assertion.
        boolean newRegister = registered.add(transaction);
        assert newRegister;
    }

    public void unregister(Transaction2 transaction, CacheException e, Set<KeyPair> skip) {
        assert TransactionMonitor.isMonitorThread();

        registered.remove(transaction);

        ArrayList<EntryState> list = null;
        synchronized (entries) {
            // Entries are copied under the lock and processed outside it, so removeListener and
            // publishing run without holding the map.
            list = new ArrayList<EntryState>(entries.values());
        }

        for (EntryState entry : list) {
            if (entry.removeListener(transaction, e, skip)) {
                synchronized (entries) {
                    entries.remove(entry.getKey());
                }
                // On a clean unregister the latest version goes to the store. On failure nothing
                // is kept, and a GENERAL event with no payload is published for the key instead.
                if (e == null) {
                    keepLatest(entry);
                }

                if (e != null) {
                    Services2.getManager().getListeners().publish(entry.getKey(), null, EventType.GENERAL);
                }
            }
        }
    }

    public void clear() {
        synchronized (entries) {
            for (Object o : entries.values()) {
                ((EntryState) o).dispose();
            }

            // Each entry is disposed before the map is emptied; the store itself is disposed
            // afterwards, outside the lock.
            entries.clear();
        }
        delegate.dispose();
    }

    public EntryState peek(KeyPair key) {
        synchronized (entries) {
            return (EntryState) entries.get(key);
        }
    }
}
