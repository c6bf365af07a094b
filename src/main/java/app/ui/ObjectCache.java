package app.ui;
import java.io.FileNotFoundException;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cache of content instances backed by a file store.
 */
public class ObjectCache {
    static final Logger log = LoggerFactory.getLogger(ObjectCache.class);
    private final DiskCache2 storage;

    private final ExtendedBlobCache backend;

    // Weak references to content instances, keyed by file.
	private final HashMap entries;

	private int count;

    private final Object lock = new Object();

    public ObjectCache(final PathProvider index, final ExtendedBlobCache encrypt) throws FileNotFoundException {
        // The store's second argument is true only in debug mode with flagTwo off.
        storage = new DiskCache2(index.getLocalDir(), Flags.debugMode && !Flags.flagTwo);
        this.backend = encrypt;
        entries = new HashMap();
		// Periodic cleanup is not scheduled in debug mode.
		if (!Flags.debugMode) {
			// The first cleanup runs after 600000 ms (10 minutes); CacheCleaner reschedules itself
			// after each run.
			OverdueWatcher.INSTANCE.scheduleDelayed(600000L, new CacheCleaner(this));
		}
	}

	/**
	 * Clears out old files as needed and checks that the partition is not full and throws a {@link CacheFullException2}
	 * if it is.
	 */
	public void ensureSpace() throws IOException, CacheFullException2 {
        try {
            synchronized (lock) {
                // A negative value is the overrun beyond quota. For example, -5000 asks evict to
                // free 5000 bytes.
                long freeSpace = getSpaceInfo().getFreeSpace();
                if (freeSpace < 0) {
                    // Try to trim cache so some space is freed.
                    log.info("Cleaning cache");
                    evict(-freeSpace, false);
                    // Escalates in order: evict, then clean orphans, then throw if still over
                    // quota.
                    if (getSpaceInfo().getFreeSpace() < 0) {
                        storage.cleanOrphans(Flags.debugMode);
                        if (getSpaceInfo().getFreeSpace() < 0) {
                            throw new CacheFullException2(getSpaceInfo().getTotalSize(), getSpaceInfo().getQuota());
                        }
                    }
                }
            }
        } catch (StoreException kr) {
            // The StoreException is kept as the cause of the IOException.
            throw (IOException) new IOException().initCause(kr);
        }
    }

    /**
     * Removes files from the store to free a specified number of bytes.
     *
     * @param bytes Number of bytes to free in the cache.
     * @param full  Whether to reset the usage statistics afterwards.
     */
    private final void evict(long bytes, boolean full) {
        // Zero or negative byte counts do nothing.
        if (bytes > 0) {
            synchronized (lock) {
                // Writes are suspended for the whole eviction and always resumed in finally.
                storage.suspendWrites();
                try {
                    // Locks are taken as lock, then this. getOrCreate takes only this, so it
                    // cannot deadlock against this order.
                    synchronized (this) {
                        // Drop entries whose content was collected.
                        cleanup();
                        // Collects the keys of files still held in the map after dead entries were
                        // dropped.
                        final Set before = new HashSet();
                        for (final Iterator i = entries.keySet().iterator(); i.hasNext(); ) {
                            final Content2 file = (Content2) i.next();
                            before.add(file.getKey());
                        }
                        storage.evict(before, bytes);
                    }
                    if (full) {
                        storage.getUsage().reset();
                    }
                } finally {
                    storage.resumeWrites();
                }
            }
        }
    }

    /**
     * Finds the content instance for a file, creating and registering it if needed.
     *
     * @param file File to look for.
     * @return A previous instance with the specified file object if found or a newly created one.
     */
    public synchronized Content getOrCreate(final Content2 file) {
        // Looked up by Content2 equality, and a collected reference counts as missing. A live
        // instance is given the new file object.
        final WeakReference ref = (WeakReference) entries.get(file);
        Content result = ref == null ? null : (Content) ref.get();
        if (result == null) {
			maybeCleanup();
            result = Content.create(backend, storage, file);
            entries.put(file, new WeakReference(result));
		} else {
			result.setSource(file);
		}
		return result;
	}

	/**
	 * Removes weak references from list to keep the list from growing too large.
	 */
	private synchronized void maybeCleanup() {
		// Periodic cleanup.
		if (count++ >= 1000) {
			count = 0;
			cleanup();
		}
	}

	/**
	 * Removes GC'ed entries from the map.
	 */
	private synchronized void cleanup() {
		for (final Iterator i = entries.values().iterator(); i.hasNext();) {
			final WeakReference weak = (WeakReference) i.next();
			if (weak.get() == null) {
				i.remove();
			}
		}
	}

    public void shutdown() {
        storage.shutdown();
    }

    public DiskCache2 getStorage() {
        return storage;
    }

    public File getCacheDir() {
        return storage.getLargeDir();
    }

    private UsageTracker getSpaceInfo() throws StoreException {
        return storage.getUsage();
    }

    /**
     * Sets the limit of the store and removes files exceeding it.
     */
    public void trimTo(long limit) throws IOException {
        // The halved limit applies to both the store quota and the backend. For example, 1,000,000
        // becomes 500,000.
        try {
            // Halve the limit when the backend cache is in use.
            if (backend.getCacheSize() > 0) {
                limit /= 2;
            }
            storage.getUsage().setQuota(limit);
            if (limit < getSpaceInfo().getTotalSize()) {
                evict(storage.getUsage().getBytesToEvict(), false);
                if (limit < getSpaceInfo().getTotalSize()) {
                    // Could not meet quota as space has exceeded cache limit
                    storage.cleanOrphans(false);
                }
            }
            backend.evict(limit);
        } catch (StoreException kr) {
            throw (IOException) new IOException().initCause(kr);
        }
    }

    /**
     * Clears the local store and the backend cache.
     */
    public void clearCache() throws IOException {
        // Remove orphaned files
        storage.cleanOrphans(false);
        // Long.MAX_VALUE evicts everything, and true resets the usage statistics afterwards.
        evict(Long.MAX_VALUE, true);
        storage.compact();
        backend.clearCache();
    }

    /**
     * @return Combined quota of the store and cache size of the backend.
     */
    public long getUsedSize() {
        return storage.getUsage().getQuota() + backend.getCacheSize();
    }

    /**
     * @return Combined total size of the store and the backend.
     */
    public long getTotalSize() throws CacheException2 {
        return storage.getUsage().getTotalSize() + backend.getCachedSize();
    }
}
