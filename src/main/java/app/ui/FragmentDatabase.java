package app.ui;

import java.io.File;

import lombok.SneakyThrows;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An on-disk key/value store. Objects are cached to the disk and retrieved by key.
 */
public class FragmentDatabase implements Cache
{
    private static final Logger log = LoggerFactory.getLogger(FragmentDatabase.class);

    /**
     * Maps each hash bucket to the journal offset of its newest entry, or -1 when the bucket is
     * empty.
     */
    protected Index2 index;

    private Journal journal;

    private final Options options;    // for rebuilding the journal

    private final EntryHasher hasher;
    private final Codec keySerializer;
    private final Codec valueSerializer;

    // The CacheException that can be thrown if a method is called on a closed cache instance
    private CacheException2 closedReason;

    private ErrorHandler errorHandler;

    private CacheLock fileLock;

    private boolean autoCompact;

    private boolean strictMode;

    /**
     * Makes sure the deep-chain error is logged only once per instance.
     */
    private boolean recursionWarned = false;

    /** Whether every put forces the journal to disk and saves the index at once. */
    private boolean writeThrough = false;

    public FragmentDatabase(ErrorHandler errorHandler, File parentDir, String name, Codec keySerializer, Codec valSerializer, boolean synchronous)
    {
        // The default compact threshold is 10 * 1024 * 1024 = 10485760 bytes.
        this(new EntryHasher(), errorHandler, parentDir, name, keySerializer, valSerializer, 10 * 1024 * 1024, synchronous, true);
    }

    public FragmentDatabase(ErrorHandler errorHandler, File parentDir, String name, Codec keySerializer, Codec valSerializer)
    {
        this(new EntryHasher(), errorHandler, parentDir, name, keySerializer, valSerializer, 10 * 1024 * 1024, false, true);
    }

    public FragmentDatabase(ErrorHandler errorHandler, File parentDir, String name, Codec keySerializer, Codec valueSerializer, long compactThreshold, boolean synchronous) throws InterruptedException, CacheMissException
    {
        this(new EntryHasher(), errorHandler, parentDir, name, keySerializer, valueSerializer, compactThreshold, synchronous, true);
    }

    public FragmentDatabase(EntryHasher hasher, ErrorHandler errorHandler, File parentDir, String name,
                            Codec keySerializer, Codec valueSerializer,
                            long compactThreshold, boolean synchronous, boolean strictMode)
    {
        // The name must not end in a digit. This is checked only when assertions are enabled.
        assert !Character.isDigit(name.charAt(name.length() - 1)) : "last character must not be a digit";

        // The lock is taken first; the finally block below releases it again if opening fails.
        this.fileLock = new CacheLock(parentDir, name);
        this.autoCompact = true;
        this.strictMode = strictMode;
        this.errorHandler = errorHandler;
        this.hasher = hasher;

        this.options = new Options();

        this.keySerializer = new CodecWrapper(keySerializer);
        this.valueSerializer = new CodecWrapper(valueSerializer);

        boolean success = false;

        try
        {
            try
            {
                // After a recoverable failure the files are deleted and the open is retried once.
                // A second failure becomes a RuntimeException.
                openJournal(parentDir, name, compactThreshold, options, synchronous);
            }
            catch (RecoverableException e)
            {
                releaseFiles(parentDir, name);

                try
                {
                    openJournal(parentDir, name, compactThreshold, options, synchronous);
                }
                catch (RecoverableException e1)
                {
                    throw new RuntimeException(e1);
                }
            }

            success = true;
        }
        finally
        {
            if (!success && fileLock != null)
            {
                try
                {
                    fileLock.release();
                }
                catch (Exception e)
                {
                    // only a missing lock file is ignored
                    if (!(e instanceof CacheMissException))
                    {
                        throw e;
                    }
                }
            }
        }
    }

    private void openJournal(File parentDir, String name, long compactThreshold, Options options, boolean synchronous)
        throws RecoverableException
    {
        JournalOpener initializer = new JournalOpener(hasher, parentDir, name, compactThreshold, options, synchronous);

        journal = initializer.getJournal();
        index = initializer.getIndex();

        // A rebuild left pending on disk is finished before the store is used.
        if (Rebuilder.isRebuildPending(journal.getParentDir(), journal.getName()))
        {
            rebuild(null);
        }
    }

    /**
     * Reserve space for a value that will be added chunk-wise. The reservation can be deleted
     * using {@link #remove} - e.g. if there's an error downloading the value. Once {@link #complete} is called the
     * item can be read using {@link #get}.
     *
     * @param key       the key to be added.
     * @param valueSize the length of the value to be added once all chunks have been added.
     * @see #writeChunk
     * @see #complete
     * @see #remove
     */
    public synchronized void reserve(Object key, int valueSize)
    {
        // Creates a pending entry of valueSize bytes with no data yet. get ignores it until
        // complete is called.
        putEntry(key, null, valueSize, true);
    }

    /**
     * Write a chunk of the value to be stored.
     *
     * @param key   the key for the reserved object.
     * @param pos   the position in the value chunk to anchor the data at.
     * @param chunk the array of bytes to be stored.
     * @param off   the offset in chunk to start transferring data from.
     * @param len   the number of chunk bytes to store.
     * @see #reserve
     */
    public synchronized void writeChunk(Object key, int pos, byte[] chunk, int off, int len)
        throws CacheMissException, CacheFullException
    {
        try
        {
            getPending(key).writeChunk(pos, chunk, off, len);
        }
        catch (CacheLimitException e)
        {
            // Reports the failure and drops the reservation. If dropping fails recoverably, the
            // whole cache is cleared. CacheFullException is thrown in every case.
            try
            {
                errorHandler.handleRecoverable(e);
                remove(key);
            }
            catch (Exception e1)
            {
                // only recoverable failures are handled here
                if (!(e1 instanceof RecoverableException))
                {
                    throw e1;
                }

                clear();
            }

            throw new CacheFullException(e);
        }
    }

    /**
     * Set whether every put forces the journal to disk and saves the index at once (write-through),
     * or leaves that to {@link #flush} and {@link #close}, the default.
     */
    public void setWriteThrough(boolean writeThrough)
    {
        this.writeThrough = writeThrough;
    }

    /**
     * Force the journal to disk and save the index at that length, so a reopen finds both in step;
     * the cache stays open.
     */
    public synchronized void flush() throws CacheMissException
    {
        checkState();

        index.save(journal.getCommittedPosition(), true);
    }

    /**
     * A reserved entry is completed only through {@link #complete}; this store has no mode that
     * completes it on its own, so there is nothing to switch (FragmentCache states it off).
     */
    public void setAutoCommit(boolean autoCommit)
    {
    }

    /**
     * Complete an entry that was created by reserving space.
     *
     * @param key the key for the reserved object.
     * @throws CacheFullException if the key doesn't identify a pending entry.
     * @see #reserve
     */
    public synchronized void complete(Object key) throws CacheMissException, CacheFullException
    {
        PendingEntry ref = getPending(key);

        // Marked complete before commit, so the committed entry becomes visible to get.
        ref.setComplete(true);

        ref.commit();
    }

    private synchronized PendingEntry getPending(Object key)
        throws CacheMissException, CacheFullException
    {
        // allowPending is true so incomplete entries are found. Any other entry type, or one
        // already completed, fails.
        Entry2 ie = lookup(key, true);

        // type 3 marks a pending entry
        if (ie == null || ie.getType() != 3)
        {
            throw new CacheFullException("No value found.");
        }

        PendingEntry pe = (PendingEntry)ie;
        if (pe.isComplete())
        {
            throw new CacheFullException("Value already completed.");
        }

        return pe;
    }

    /**
     * Store an object at the given key.
     *
     * @param key   the key to place the value at.
     * @param value the value to store
     * @see #get(Object)
     */
    public synchronized void put(Object key, Object value)
    {
        putEntry(key, valueSerializer.encode(value), 0, false);
    }

    private synchronized void putEntry(Object key, byte[] value, int length, boolean isPending)
    {
        checkState();

        byte[] keyBytes = keySerializer.encode(key);

        int bucket = hasher.hashBytes(keyBytes);

        // The new entry links to the current head of its bucket, so older entries with the same
        // hash stay reachable.
        Entry2 entry = newEntry(keyBytes, value, length, isPending, index.getOffset(bucket));

        // Stats are recorded before the append.
        entry.recordStats(getStats());

        try
        {
            long newOffset = journal.append(entry);

            // The index moves to the new entry only after the append returns its offset.
            index.putOffset(bucket, newOffset);

            if (writeThrough)
            {
                flush();
            }

            compactIfNeeded();
        }
        catch (CorruptException e)
        {
            throw new RuntimeException(e);
        }
        catch (CacheMissException e)
        {
            throw new RuntimeException(e);
        }
        catch (RecoverableException e)
        {
            clear();
        }
    }

    private Entry2 newEntry(byte[] keyBytes, byte[] value, int length, boolean isPending, long next)
    {
        if (isPending)
        {
            assert value == null;
            return new PendingEntry(keyBytes, length, next);
        }
        else if (strictMode)
        {
            // In strict mode, plain values are also stored as complete pending entries.
            return new PendingEntry(keyBytes, value, next, true);
        }
        else
        {
            return new ValueEntry(keyBytes, value, next);
        }
    }

    /**
     * Return true if the cache has a value for the given key.
     *
     * @param key the key of interest.
     * @return true if the cache has a value for this key, false otherwise.
     */
    public synchronized boolean contains(Object key)
        throws CacheMissException
    {
        checkState();

        Entry2 entry = lookup(key, false);

        // lookup has already counted a get; this counts the contains as well.
        getStats().contains++;

        if (entry != null)
        {
            return true;
        }

        return false;
    }

    /**
     * Return true if the cache has a placeholder value for the given key.
     *
     * @param key the key of interest.
     * @return true if the cache has a placeholder value for this key, false otherwise.
     */
    public synchronized boolean isPlaceholder(Object key)
        throws CacheMissException
    {
        checkState();

        Entry2 entry = lookup(key, false);
        if (entry != null)
        {
            // type 1 marks a placeholder entry
            return (entry.getType() == 1);
        }

        return false;
    }

    /**
     * Read and return the object stored with the given key.
     *
     * @param key the key to locate the value at.
     * @return the decoded value, null if no value exists.
     */
    public synchronized Object get(Object key) throws CacheMissException, CacheKeyException
    {
        try
        {
            Entry2 entry = lookup(key, false);
            // get skips incomplete pending entries and returns an older complete value for the key
            // if one exists.
            return entry == null ? null : valueSerializer.decode(entry.getValue(), 0);
        }
        catch (CacheLimitException e)
        {
            try
            {
                errorHandler.handleRecoverable(e);
            }
            catch (Exception e1)
            {
                // only recoverable failures are handled here
                if (!(e1 instanceof RecoverableException))
                {
                    throw e1;
                }

                clear();
            }

            return null;
        }
    }

    /**
     * Read and return a range of bytes from the given key.
     *
     * @param key    the key to read from.
     * @param offset the value offset to read from.
     * @param length the length of the range to read.
     * @return the range of the value, null if no value exists.
     */
    public synchronized byte[] readRange(Object key, int offset, int length)
        throws CacheMissException
    {
        Entry2 entry = lookup(key, false);

        if (entry == null)
        {
            return null;
        }

        try
        {
            return entry.readRange(offset, length);
        }
        catch (CacheLimitException e)
        {
            try
            {
                errorHandler.handleRecoverable(e);
            }
            catch (Exception e1)
            {
                // only recoverable failures are handled here
                if (!(e1 instanceof RecoverableException))
                {
                    throw e1;
                }

                clear();
            }

            return null;
        }
    }

    /**
     * Return the length of the object stored at the given key.
     *
     * @param key the key the value is stored under.
     * @return the length of the value, 0 if no value exists for the key.
     */
    public int lengthOf(Object key)
        throws CacheMissException
    {
        Entry2 entry = lookup(key, false);

        // A missing key and an empty value both return 0.
        return entry == null ? 0 : entry.getValueLength();
    }

    /**
     * Return true if the value at the given key was stored whole with {@link #put}, false if it was
     * reserved and written in chunks (also every value of a strict-mode store) or is missing.
     */
    public synchronized boolean isInline(Object key)
        throws CacheMissException
    {
        Entry2 entry = lookup(key, false);

        // type 2 marks a value entry
        return entry != null && entry.getType() == 2;
    }

    private synchronized Entry2 lookup(Object key, boolean allowPending)
        throws CacheMissException
    {
        checkState();

        getStats().gets++;

        byte[] keyBytes = keySerializer.encode(key);

        int bucket = hasher.hashBytes(keyBytes);

        long offset = index.getOffset(bucket);
        if (offset == -1)
        {
            return null;
        }

        try
        {
            // After 1000 steps one error is logged, but the walk keeps going.
            Entry2 entry = findEntry(offset, keyBytes, 1000, allowPending);
            // A removal entry hides every older value for the key.
            return entry instanceof RemovalEntry ? null : entry;
        }
        catch (CorruptException e)
        {
            try
            {
                errorHandler.handleCorruption(e);
            }
            catch (Exception e1)
            {
                // only recoverable failures are handled here
                if (!(e1 instanceof RecoverableException))
                {
                    throw e1;
                }

                clear();
            }

            return null;
        }
    }

    private Entry2 findEntry(long offset, byte[] ky, int recursionCount, boolean allowTemporary)
        throws CorruptException, CacheMissException
    {
        try
        {
            try
            {
                while (true)
                {
                    if (!recursionWarned)
                    {
                        if (recursionCount == 0)
                        {
                            recursionWarned = true;
                            log.error(new StringBuilder("Recursion of unreasonable depth: ").append(offset).append(" quickbase path: ").append(journal.getParentDir()).append(" name: ").append(journal.getName()).append(" size: ").append(getSize()).append(" autocompat: ").append(autoCompact).append(" @robin").toString());
                        }
                        else
                        {
                            recursionCount--;
                        }
                    }

                    Entry2 entry = journal.readEntry(offset);

                    // The walk runs from newest to oldest, so the newest matching entry wins.
                    if (entry.matchesKey(ky) && (allowTemporary || entry.isComplete()))
                    {
                        return entry;
                    }

                    long prevOffset = entry.getPreviousOffset();
                    if (prevOffset == -1)
                    {
                        return null;
                    }

                    // Offsets must strictly decrease along a chain. Otherwise the chain is treated
                    // as a limit error and the result is null, which avoids an endless loop.
                    if (prevOffset >= offset)
                    {
                        throw new CacheLimitException(new StringBuilder().append("Prev pos was after pos: ").append(prevOffset).append(", ").append(offset).toString());
                    }

                    offset = prevOffset;
                }
            }
            catch (CacheLimitException e)
            {
                errorHandler.handleRecoverable(e);
                return null;
            }
        }
        catch (Exception e)
        {
            // only recoverable failures are handled here
            if (!(e instanceof RecoverableException))
            {
                throw e;
            }

            clear();
            return null;
        }
    }

    /**
     * Remove the object stored at the given key from this cache.
     *
     * @param key the key to locate the value at.
     */
    public synchronized void remove(Object key)
    {
        checkState();

        byte[] keyBytes = keySerializer.encode(key);

        int bucket = hasher.hashBytes(keyBytes);

        long offset = index.getOffset(bucket);
        if (offset == -1)
        {
            return;
        }

        try
        {
            // Removal appends a marker that hides the key; the space is reclaimed only by a
            // rebuild.
            RemovalEntry removeEntry = new RemovalEntry(keyBytes, offset);

            removeEntry.recordStats(getStats());

            long newOffset = journal.append(removeEntry);

            index.putOffset(bucket, newOffset);

            compactIfNeeded();
        }
        catch (CorruptException e)
        {
            throw new RuntimeException(e);
        }
        catch (RecoverableException e)
        {
            clear();
        }
    }

    /**
     * Set whether the cache compacts itself automatically. When enabled, a compaction check is run at once.
     *
     * @param synchronous true if automatic compaction is enabled, false otherwise.
     */
    public void setSynchronous(boolean synchronous)
    {
        // This sets auto-compaction only; the synchronous mode chosen when opening is not changed.
        autoCompact = synchronous;

        if (synchronous)
        {
            try
            {
                compactIfNeeded();
            }
            catch (RecoverableException e)
            {
                // ignored
            }
            catch (Exception e)
            {
                if (!(e instanceof CacheMissException))
                {
                    throw e;
                }
            }
        }
    }

    private void compactIfNeeded()
        throws RecoverableException
    {
        // Compacts only when the live ratio is below 0.6 and more than 100 entries have been
        // added, so small stores are never compacted.
        if (autoCompact && getStats().getLiveRatio() < 0.6 && getStats().addEntries > 100L)
        {
            rebuild(null);
        }
    }

    /**
     * Compact the cache.
     *
     * @param listener the listener notified when compaction is done; may be null.
     */
    public synchronized void compact(CompactionListener listener) throws CacheMissException, CacheException2
    {
        checkState();

        try
        {
            rebuild(listener);
        }
        catch (RecoverableException e)
        {
            clear();
        }
        finally
        {
            // The listener is told done even when the rebuild failed or cleared the cache.
            if (listener != null)
            {
                listener.done();
            }
        }
    }

    private synchronized void rebuild(CompactionListener listener)
        throws RecoverableException
    {
        Rebuilder rebuilder = new Rebuilder(hasher, errorHandler, index, journal, options);

        try
        {
            journal.compactInto(errorHandler, rebuilder, listener);

            // The old index file is deleted before the rebuilt index and journal replace the
            // fields.
            index.deleteFile();

            index = rebuilder.getIndex();
            journal = rebuilder.getJournal();

            // The rebuilt index is saved at the new journal's write position.
            index.save(journal.getWritePosition(), false);
            assert !Rebuilder.isRebuildPending(journal.getParentDir(), journal.getName()) : CorruptException.describe(journal.getParentDir());
        }
        catch (CacheMissException e)
        {
            // A missing file during a rebuild closes the store for good.
            shutdown(e);
            throw new RuntimeException(e);
        }
        catch (RecoverableException e)
        {
            // The partial rebuild output is discarded and the failure goes on to the caller.
            rebuilder.destroy();

            throw e;
        }
        catch (VisitException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Visit all entries in a cache.
     *
     * @param visitor the visitor which will receive the entries.
     */
    public synchronized void visitEntries(EntryVisitor visitor)
    {
        try
        {
            checkState();

            KeyIterator i = new KeyIterator(hasher, errorHandler, keySerializer, valueSerializer, visitor, index, journal);

            journal.visit(errorHandler, 0L, i);
        }
        catch (RecoverableException e)
        {
            clear();
        }
        catch (VisitException e)
        {
            // ignore
        }
    }

    /**
     * Lets the checked closedReason be thrown without declaring it. After close, every guarded
     * call throws it.
     */
    @SneakyThrows
    protected void checkState()
    {
        if (closedReason != null)
        {
            throw closedReason;
        }
    }

    public boolean isClosed()
    {
        return closedReason != null;
    }

    public void close()
    {
        shutdown(new CacheException2("Closed by user"));
    }

    /**
     * Order: save the index at the committed position, release the lock, then drop the fields and
     * record the reason.
     */
    @SneakyThrows
    public synchronized void shutdown(StoreException closedReason)
    {
        try
        {
            if (journal != null)
            {
                long pos = journal.getCommittedPosition();

                // Saved at the committed position rather than the write position.
                index.save(pos, true);
            }
        }
        catch (Exception e)
        {
            if (!(e instanceof CacheMissException))
            {
                throw e;
            }
        }

        try
        {
            if (fileLock != null)
            {
                fileLock.release();
            }
        }
        catch (Exception e)
        {
            if (!(e instanceof CacheMissException))
            {
                throw e;
            }
        }

        fileLock = null;

        index = null;
        journal = null;
        this.closedReason = CacheException2.from(closedReason);
    }

    /**
     * Return the stats for this cache journal.
     *
     * @return the stats for journal.
     */
    public CacheHeader getStats()
    {
        return index.getHeader();
    }

    /**
     * Return the size in bytes of this cache
     *
     * @return the size of journal in bytes.
     */
    public synchronized long getSize()
    {
        checkState();

        return journal.getSize();
    }

    public boolean hasEntries()
    {
        try
        {
            // The one-element array lets the callback pass its result back out.
            final boolean[] r = new boolean[1];
            visitEntries(new ExistenceCallback(this, r));
            return r[0];
        }
        catch (Exception e)
        {
            if (!(e instanceof CacheMissException))
            {
                throw e;
            }

            return false;
        }
    }

    /**
     * Clear this cache by deleting and reopening its files.
     */
    public synchronized void clear()
    {
        checkState();

        try
        {
            File parentDir = journal.getParentDir();
            String name = journal.getName();
            long compactThreshold = journal.getCompactThreshold();
            assert index != null;
            // The synchronous flag is not stored, so it is recovered from the index type.
            boolean synchronous = index instanceof PersistentIndex;

            releaseFiles(parentDir, name);

            openJournal(parentDir, name, compactThreshold, options, synchronous);
        }
        catch (RecoverableException e)
        {
            throw new RuntimeException(e);
        }

        // Reopening can run a rebuild that shuts the store down, so the state is checked again.
        checkState();
    }

    private synchronized void releaseFiles(File parentDir, String name)
    {
        // Deletes rebuild files, then the index file, then the journal, and nulls both fields.
        Rebuilder.deleteFiles(parentDir, name);

        index.deleteFile();
        index = null;

        journal.destroy();
        journal = null;
    }

    public synchronized boolean isIntact() throws CacheException
    {
        checkState();

        return journal.isIntact();
    }

    public synchronized void abandon()
    {
        // Files go first, so shutdown finds journal null and saves no index.
        releaseFiles(journal.getParentDir(), journal.getName());
        shutdown(new CacheException2("Abandoned by user"));
    }

    /**
     * Check and repair the files of a cache before anyone opens it: opening rebuilds an index that
     * does not match its journal, cuts off a corrupt journal tail and finishes a pending rebuild.
     *
     * @param parentDir the parent directory used for the cache.
     * @param name      the cache name.
     */
    public static void prepareStore(File parentDir, String name)
    {
        new FragmentDatabase(new DataErrorHandler(), parentDir, name, new ByteArrayCodec(), new ByteArrayCodec()).close();
    }

    /**
     * Completely destroy the files used for a cache.
     *
     * @param parentDir the parent directory used for the cache.
     * @param name      the cache name.
     */
    public static void destroy(File parentDir, String name)
    {
        // Holds the lock while deleting; the finally block always releases it.
        CacheLock mutex = new CacheLock(parentDir, name);

        try
        {
            // The journal is opened only so it can be destroyed.
            Journal journal = new Journal(parentDir, name, 10 * 1024 * 1024, new Options(), 0);

            journal.destroy();

            Rebuilder.deleteFiles(parentDir, name);

            FileIndex.deleteIndexFile(parentDir, name);
            PersistentIndex.deletePersistentIndexFile(parentDir, name);
        }
        catch (JournalException2 e)
        {
            throw new RuntimeException(e);
        }
        finally
        {
            mutex.release();
        }
    }
}
