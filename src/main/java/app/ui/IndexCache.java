/*
 * Hands out one SearchIndex2 per ElementKey, built with the shared store and password and held
 * only through a soft reference. This lets the garbage collector drop idle indexes, and the next
 * getIndex rebuilds them. Every access to the map is synchronized on the map itself. cleanUp marks
 * the cache disposed, after which getIndex throws IllegalStateException, and it aborts the indexes
 * that are still reachable.
 */
package app.ui;

import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Caches SearchIndex instances through soft references.
 */
public class IndexCache {
    private static final Logger log = LoggerFactory.getLogger(IndexCache.class);

    private final Map indexes; // ElementKey -> SoftReference<Index>

    private final StateStore storage;

    private final String password;

    /**
     * Volatile so that a cleanUp on one thread is seen by getIndex on another.
     */
    volatile boolean disposed;

    /**
     * If an ChatRoom has no label, a 72-character value (two 36-character UUIDs) is generated
     * and written back through PasswordUpdate, so later instances reuse it. Without an ChatRoom
     * the password is null.
     */
    public IndexCache(final StateStore storage, final ChatRoom actionStore) {
        this.storage = storage;
        String tempPassword;
        if (actionStore == null) {
            tempPassword = null;
        } else {
            tempPassword = actionStore.getLabel();
            if (tempPassword == null) {
                tempPassword = UUID.randomUUID().toString() + UUID.randomUUID().toString();
                new PasswordUpdate(actionStore, tempPassword).watch();
            }
        }
        password = tempPassword;
        indexes = new HashMap();
        disposed = false;
    }

    /**
     * Abort all activity on all cached indexes.
     */
    public void abortAll() {
        log.debug("Aborting search.");
        synchronized (indexes) {
            for (final Iterator it = indexes.values().iterator(); it.hasNext();) {
                // Entries whose index was already collected are skipped; the map itself is not
                // emptied.
                final SearchIndex2 index = (SearchIndex2) ((SoftReference) it.next()).get();
                if (index != null) {
                    index.abort();
                }
            }
        }

    }

    public void cleanUp() {
        // The flag is set before aborting, so getIndex calls made from here on fail instead of
        // handing out an index.
        this.disposed = true;
        abortAll();
    }

    public SearchIndex2 getIndex(final ElementKey key, final IndexScope mode) {
        if (disposed) {
            throw new IllegalStateException();
        }
        SearchIndex2 index;
        synchronized (indexes) {
            final SoftReference ref = (SoftReference) indexes.get(key);
            // A missing entry and a collected referent are treated alike: a fresh index replaces
            // the entry.
            if (ref == null || ref.get() == null) {
                index = new SearchIndex2(key, mode, storage, password);

                indexes.put(key, new SoftReference(index));
            } else {
                index = (SearchIndex2) ref.get();
            }
        }
        return index;
    }

    public void removeIndexes(final ElementKey... ids) {
        synchronized (indexes) {
            // Only the map entries are removed; the indexes are not aborted here, and keys not in
            // the map are ignored.
            indexes.keySet().removeAll(Arrays.asList(ids));
        }
    }

}
