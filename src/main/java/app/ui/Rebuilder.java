package app.ui;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Compacts a journal: the live entries are copied into a new journal name-rebuild.journal with
 * its own index, which then take the place of the old ones. While that file exists a rebuild is
 * pending.
 */
public class Rebuilder {

    private static final Logger log = LoggerFactory.getLogger(Rebuilder.class);

    static final String SUFFIX = "-rebuild";

    private final EntryHasher hasher;
    private final ErrorHandler errorHandler;
    private final Index2 oldIndex;
    private final Journal oldJournal;
    private final String name;
    private Journal journal;
    private Index2 index;
    private boolean indexRenamed;

    public Rebuilder(EntryHasher hasher, ErrorHandler errorHandler, Index2 oldIndex, Journal oldJournal, Options options)
            throws RecoverableException {
        this.hasher = hasher;
        this.errorHandler = errorHandler;
        this.oldIndex = oldIndex;
        this.oldJournal = oldJournal;
        this.name = oldJournal.getName();
        File dir = oldJournal.getParentDir();
        deleteFiles(dir, name);
        index = oldIndex instanceof PersistentIndex ? (Index2) new PersistentIndex(dir, name + SUFFIX, 10000)
                : new FileIndex(dir, name + SUFFIX);
        index.clear();
        try {
            journal = new Journal(dir, name + SUFFIX, oldJournal.getCompactThreshold(), options, 0);
        } catch (JournalException2 e) {
            throw new RecoverableException(new StoreException("Cannot create rebuild journal in " + dir));
        }
    }

    public static boolean isRebuildPending(File parentDir, String name) {
        return new File(parentDir, name + SUFFIX + Journal.SUFFIX).exists();
    }

    /** Deletes what an unfinished rebuild left behind. */
    public static void deleteFiles(File parentDir, String name) {
        File f = new File(parentDir, name + SUFFIX + Journal.SUFFIX);
        if (f.exists() && !f.delete())
            log.warn("Cannot delete " + f);
        FileIndex.deleteIndexFile(parentDir, name + SUFFIX);
        if (new File(parentDir, name + SUFFIX + ".pindex.persistent").exists()
                || new File(parentDir, name + SUFFIX + ".pindex.current").exists())
            PersistentIndex.deletePersistentIndexFile(parentDir, name + SUFFIX);
    }

    /** True when entry, at offset of the old journal, is the newest entry of its key and no removal. */
    boolean isLive(Entry2 entry, long offset) throws RecoverableException {
        if (entry instanceof RemovalEntry)
            return false;
        byte[] key = entry.getKey();
        long pos = oldIndex.getOffset(hasher.hashBytes(key));
        int steps = 0;
        try {
            while (pos != -1 && steps++ < 100000) {
                if (pos == offset)
                    return true;
                Entry2 e = oldJournal.readEntry(pos);
                if (e.matchesKey(key))
                    return false;
                long previous = e.getPreviousOffset();
                if (previous >= pos)
                    return false;
                pos = previous;
            }
        } catch (CorruptException e) {
            errorHandler.handleCorruption(e);
        } catch (CacheMissException e) {
            throw new RecoverableException(e);
        }
        return false;
    }

    /** Appends a copy of entry to the new journal. */
    void add(Entry2 entry) throws RecoverableException {
        byte[] key = entry.getKey();
        int bucket = hasher.hashBytes(key);
        long previous = index.getOffset(bucket);
        Entry2 copy;
        try {
            if (entry instanceof PendingEntry) {
                byte[] value = entry.isComplete() ? entry.getValue() : entry.readRange(0, entry.getValueLength());
                copy = new PendingEntry(key, value, previous, entry.isComplete());
            } else {
                copy = new ValueEntry(key, entry.getValue(), previous);
            }
        } catch (CacheLimitException e) {
            // an unreadable value is left out
            errorHandler.handleRecoverable(e);
            return;
        }
        try {
            long offset = journal.append(copy);
            index.putOffset(bucket, offset);
            copy.recordStats(index.getHeader());
        } catch (CorruptException e) {
            throw new RecoverableException(e);
        }
    }

    /** Gives the new journal the old journal's name; the old file must be gone. */
    void finish() throws RecoverableException {
        try {
            journal = journal.renameTo(name);
        } catch (JournalException2 e) {
            throw new RecoverableException(new StoreException("Cannot rename rebuilt journal " + journal));
        }
    }

    /** The new index under the old name; call after the old index file was deleted. */
    public Index2 getIndex() throws CacheMissException {
        if (!indexRenamed) {
            index.rename(name);
            indexRenamed = true;
        }
        return index;
    }

    public Journal getJournal() {
        return journal;
    }

    /** Throws away the new journal and index. */
    public void destroy() {
        journal.destroy();
        index.deleteFile();
    }
}
