/*
 * Stores serialized keys and values on disk as hash-chained entries. Each key's hash selects an
 * index slot that holds the offset of the newest entry with that hash in an append-only segmented
 * data store, and each entry records the previous offset for its slot, so lookups walk backward
 * until a key matches. Removal appends a MarkerEntry rather than erasing data. Public operations
 * are synchronized and run checkState first; closeWith releases the lock, saves the index and
 * nulls the fields, so later guarded calls throw the stored close error.
 */
package app.ui;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiskCache implements ObjectMap {
    private static final Logger log = LoggerFactory.getLogger(DiskCache.class);
    /**
     * Held from construction until closeWith, or released at once if opening fails; null after
     * closing.
     */
    private LockFile lockFile;
    /**
     * Maps a key hash to the offset of the newest entry for that hash, -1 when the slot is empty.
     */
    protected PageIndex indexTable;
    /**
     * Append-only entry store; appendEntry returns the offset at which the new entry was written.
     */
    private SegmentedStore dataStore;
    /**
     * Chooses ChecksumBytesEntry over BytesEntry for entries written from now on.
     */
    private boolean useChecksums;
    private final Serializer keySerializer;
    private final Serializer valueSerializer;
    private EntryHasher keyHasher;
    /**
     * Passed to every JournalStore this cache opens, including the reopen done by clear.
     */
    private final FileHandleCache statistics;
    private JournalListener errorHandler;
    /**
     * Set by closeWith; once set, checkState throws it from every guarded call.
     */
    private WrappedJournalException closedError;
    private JournalMessageException failedError;

    public DiskCache(File basePath, String name,
                     Serializer keySerializer, Serializer valueSerializer)
            throws FileStorageException {
        this(new JournalListenerAdapter(), basePath, name, keySerializer, valueSerializer);
    }

    /**
     * Defaults: a new EntryHasher, 10 << 20 = 10,485,760 bytes per segment, no persistent index,
     * checksums on.
     */
    public DiskCache(JournalListener cacheErrorListener, File basePath, String name,
                     Serializer keySerializer, Serializer valueSerializer)
            throws FileStorageException {
        this(new EntryHasher(), cacheErrorListener, basePath, name,
                keySerializer, valueSerializer, 10 << 20, false, true);
    }

    public DiskCache(JournalListener cacheErrorListener, File basePath, String name,
                     Serializer keySerializer, Serializer valueSerializer, long fileSize,
                     boolean persistentIndex) throws FileStorageException {
        this(new EntryHasher(), cacheErrorListener, basePath, name,
                keySerializer, valueSerializer, fileSize, persistentIndex, true);
    }

    public DiskCache(EntryHasher keyHasher, JournalListener cacheErrorListener,
                     File basePath, String name, Serializer keySerializer,
                     Serializer valueSerializer, long fileSize, boolean persistentIndex,
                     boolean checksum) throws FileStorageException {
        // Checked only when assertions are enabled; a name such as "cache1" is rejected.
        assert !Character.isDigit(name.charAt(name.length() - 1)) :
                "last character must not be a digit";
        File path = new File(basePath, name);
        lockFile = new LockFile(path);
        useChecksums = checksum;
        errorHandler = cacheErrorListener;
        this.keyHasher = keyHasher;
        statistics = new FileHandleCache();
        // Every later serialize and deserialize goes through these SafeSerializer wrappers, not
        // the caller's serializers.
        this.keySerializer = new SafeSerializer(keySerializer);
        this.valueSerializer = new SafeSerializer(valueSerializer);
        // ok stays false if openFiles throws, so the finally block frees the lock before the
        // exception leaves the constructor; a failure while releasing is swallowed so the original
        // exception is the one seen.
        boolean ok = false;
        try {
            openFiles(path, fileSize, statistics, persistentIndex);
            ok = true;
        } finally {
            if (!ok) {
                try {
                    lockFile.release();
                } catch (FileStorageException e2) { }
            }
        }
    }

    /**
     * Builds one JournalStore and keeps its data file and index; clear calls this again after
     * deleting the files.
     */
    private void openFiles(File path, long fileSize, FileHandleCache statistics,
                           boolean persistentIndex) throws FileStorageException {
        JournalStore store = new JournalStore(errorHandler, keyHasher,
                path, fileSize, statistics, persistentIndex);
        dataStore = store.getDataFile();
        indexTable = store.getStore();
    }

    public synchronized void put(Object key, Object value)
            throws WrappedJournalException, JournalMessageException,
            ProcessingException, FileStorageException {
        putBytes(keySerializer.serialize(key), valueSerializer.serialize(value));
    }

    private synchronized void putBytes(byte[] key, byte[] value)
            throws WrappedJournalException, JournalMessageException,
            FileStorageException {
        checkState();
        int hash = keyHasher.hashBytes(key);
        // The new entry links to the current head for this hash, which may be -1 or an entry of
        // another key with the same hash.
        long current = indexTable.getPageOffset(hash);
        Entry e = newEntry(key, value, current);
        // The entry header is filled from the index header before the entry is appended.
        e.updateHeader(getStats());
        try {
            // Pointing the slot at the appended offset makes the new entry the chain head, so it
            // shadows older values for the same key.
            indexTable.setPageOffset(hash, dataStore.appendEntry(e));
        } catch (MissingFileException fse) {
            throw new RuntimeException(fse);  // hier sollte diese exception nie auftreten
        }
    }

    private Entry newEntry(byte[] key, byte[] value, long current) {
        if (useChecksums) {
            return new ChecksumBytesEntry(key, value, current);
        } else {
            return new BytesEntry(key, value, current);
        }
    }

    /**
     * Relies on lookupEntry, so a removed key reports false just like one never stored.
     */
    public synchronized boolean contains(Object key)
            throws WrappedJournalException, JournalMessageException,
            ProcessingException, FileStorageException {
        checkState();
        BytesEntry v = lookupEntry(key);
        // Counted in addition to the gets counter that lookupEntry already increments.
        getStats().contains++;
        if (v != null) return true;
        return false;
    }

    public synchronized Object get(Object key)
            throws WrappedJournalException, JournalMessageException,
            ProcessingException, FileStorageException {
        // Skips checkState itself because lookupEntry runs it; both absent and removed keys yield
        // null.
        BytesEntry v = lookupEntry(key);
        return (v == null) ? null : valueSerializer.deserialize(v.getValue(), 0);
    }

    private synchronized BytesEntry lookupEntry(Object key)
            throws WrappedJournalException, JournalMessageException,
            ProcessingException, FileStorageException {
        checkState();
        getStats().gets++;
        byte[] serializedKey = keySerializer.serialize(key);
        int hash = keyHasher.hashBytes(serializedKey);
        long pos = indexTable.getPageOffset(hash);
        // An empty slot means no entry exists for this hash, so the data store is not read.
        if (pos == -1L) {
            return null;
        }
        try {
            Entry e = findEntry(pos, serializedKey);
            // A MarkerEntry at the newest match means the key was removed, even though older
            // values still sit further down the chain.
            if (e instanceof MarkerEntry) {
                return null;
            } else {
                return (BytesEntry) e;
            }
        } catch (MissingFileException fse) {
            // A missing data file is reported to the error handler; if the handler throws
            // JournalStateException the whole cache is cleared. Either way the lookup reports a
            // miss.
            try {
                errorHandler.onMissing(fse);
            } catch (JournalStateException dse) {
                clear();
            }
            return null;
        }
    }

    /**
     * Walks the chain backward from offset until an entry matches the serialized key, returning
     * null at the chain's end or on any handled failure.
     */
    private Entry findEntry(long offset, byte[] serializedKey)
            throws WrappedJournalException, JournalMessageException,
            MissingFileException, FileStorageException {
        try {
            try {
                // Caps the walk at 1000 steps, so a damaged chain ends with a corruption report
                // and null instead of looping forever.
                int trialCount = 1000;
                while (true) {
                    if (trialCount-- <= 0) {
                        String text = "Recursion of unreasonable depth: " +
                                offset + " quickbase path: " + dataStore.getDirectory() +
                                " size: " + getSize() + " @morgan";
                        log.error(text);
                        CorruptEntryException exception = new CorruptEntryException(text);
                        errorHandler.onCorrupt(exception);
                        return null;
                    }
                    Entry e = dataStore.getEntry(offset);
                    // Entries of other keys that share the hash are skipped by following their
                    // previous offset.
                    if (e.matches(serializedKey)) {
                        return e;
                    }
                    long previous = e.getPreviousOffset();
                    if (previous == -1L) {
                        return null;
                    } else if (previous >= offset) {
                        throw new CorruptEntryException("Prev pos was after pos: " +
                                previous + ", " + offset);
                    }
                    offset = previous;
                }
            } catch (ReadOnlyFileException e) {
            } catch (CorruptEntryException cee) {
                // Corruption found during the walk is reported, then control falls through to
                // return null like a miss.
                errorHandler.onCorrupt(cee);
            }
        } catch (JournalStateException dse) {
            // If the handler escalates with JournalStateException, the store is deleted and
            // recreated empty.
            clear();
        }
        return null;
    }

    public synchronized void remove(Object key)
            throws WrappedJournalException, JournalMessageException,
            ProcessingException, FileStorageException {
        checkState();
        byte[] serializedKey = keySerializer.serialize(key);
        int hash = keyHasher.hashBytes(serializedKey);
        long current = indexTable.getPageOffset(hash);
        // With an empty slot no entry can match, so no marker is written.
        if (current != -1L) {
            try {
                // The marker links to the current head, so lookups of other keys with the same
                // hash can still walk past it to their own entries.
                MarkerEntry removalMarker = new MarkerEntry(serializedKey, current);
                removalMarker.updateHeader(getStats());
                indexTable.setPageOffset(hash, dataStore.appendEntry(removalMarker));
            } catch (MissingFileException fse) {
                throw new RuntimeException(fse);  // hier sollte diese exception nie auftreten
            }
        }
    }

    /**
     * closedError takes precedence over failedError when both are set.
     */
    protected void checkState() throws WrappedJournalException, JournalMessageException {
        if (closedError != null) {
            throw closedError;
        }
        if (failedError != null) {
            throw failedError;
        }
    }

    /**
     * Closes the cache for good: every later guarded call throws the "Closed by user" exception.
     */
    public void flush() {
        closeWith(new WrappedJournalException("Closed by user"));
    }

    /**
     * Each step swallows FileStorageException so one failure does not stop the rest; the index is
     * saved with the data length returned when the segments close.
     */
    public synchronized void closeWith(JournalException cause) {
        try {
            if (lockFile != null) {
                lockFile.release();
            }
        } catch (FileStorageException fse) {
        }
        try {
            if (dataStore != null) {
                long length = dataStore.closeSegments();
                indexTable.save(length, true);
            }
        } catch (FileStorageException fse) {
        }
        // Fields are nulled even if releasing or saving failed; checkState then throws closedError
        // before anything dereferences them.
        lockFile = null;
        indexTable = null;
        dataStore = null;
        closedError = WrappedJournalException.wrap(cause);
    }

    /**
     * Only valid while open: after closeWith or during deleteFiles indexTable is null.
     */
    public IndexHeader getStats() {
        return indexTable.getHeader();
    }

    public synchronized long getSize() throws WrappedJournalException, JournalMessageException {
        checkState();
        return dataStore.getSize();
    }

    public synchronized void clear()
            throws WrappedJournalException, JournalMessageException,
            FileStorageException {
        checkState();
        // Directory, segment size and index kind are read before deleteFiles nulls the fields, so
        // the reopened store keeps the old configuration.
        File directory = dataStore.getDirectory();
        long dataFileSize = dataStore.getSegmentSize();
        assert indexTable != null;
        boolean isPersistent = indexTable instanceof PersistentIndex2;
        deleteFiles();
        // statistics is reused, so the same FileHandleCache serves the reset store.
        openFiles(directory, dataFileSize, statistics, isPersistent);
        checkState();
    }

    public synchronized void compact() throws WrappedJournalException,
            JournalMessageException, FileStorageException {
        checkState();
        dataStore.evictFirst();
    }

    /**
     * Leaves both fields null; a caller must reopen through openFiles before any other use, as
     * clear does.
     */
    private synchronized void deleteFiles() throws FileStorageException {
        indexTable.deleteFile();
        indexTable = null;
        dataStore.destroy();
        dataStore = null;
    }
}
