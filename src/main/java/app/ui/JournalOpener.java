package app.ui;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens the journal and index of a {@link FragmentDatabase}. A journal whose length differs from
 * the one the index recorded gets its index rebuilt by reading all entries; a corrupt tail is cut
 * off.
 */
public class JournalOpener {

    private static final Logger log = LoggerFactory.getLogger(JournalOpener.class);

    private final Journal journal;
    private final Index2 index;

    public JournalOpener(final EntryHasher hasher, File parentDir, String name, long compactThreshold, Options options, boolean synchronous)
            throws RecoverableException {
        recoverFinishedRebuild(parentDir, name);
        index = synchronous ? (Index2) new PersistentIndex(parentDir, name, 10000) : new FileIndex(parentDir, name);
        try {
            journal = new Journal(parentDir, name, compactThreshold, options, index.getHeader().size);
        } catch (JournalException2 e) {
            throw new RecoverableException(new StoreException("Cannot open journal " + name + " in " + parentDir));
        }
        if (!journal.isIntact()) {
            log.info("Rebuilding index of {} ({} bytes)", journal, journal.getSize());
            index.clear();
            final long[] good = { 0L };
            ErrorHandler stopAtCorruption = new ErrorHandler() {
                public long recover(long offset, long size, CacheLimitException e) {
                    log.warn("Corrupt entry at " + offset + " of " + journal + ", cutting off " + (size - offset) + " bytes", e);
                    return offset;
                }

                public void handleRecoverable(CacheLimitException e) {
                    log.warn("Recoverable error in " + journal, e);
                }

                public void handleError(CacheKeyException e) {
                    log.warn("Key error in " + journal, e);
                }

                public void handleCorruption(CorruptException e) {
                    log.warn("Corruption in " + journal, e);
                }
            };
            try {
                journal.visit(stopAtCorruption, 0L, new JournalVisitor() {
                    public boolean visitEntry(Entry2 entry, long offset) {
                        index.putOffset(hasher.hashBytes(entry.getKey()), offset);
                        entry.recordStats(index.getHeader());
                        good[0] = offset + entry.getSize();
                        return true;
                    }
                });
            } catch (VisitException e) {
                throw new RecoverableException(new StoreException("Cannot read " + journal, e));
            }
            journal.truncate(good[0]);
            index.save(journal.getWritePosition(), false);
            journal.setIntact(true);
        }
    }

    /** A rebuild that lost the old journal but not its new one only lacks the final rename. */
    private static void recoverFinishedRebuild(File parentDir, String name) {
        File main = new File(parentDir, name + Journal.SUFFIX);
        File rebuilt = new File(parentDir, name + Rebuilder.SUFFIX + Journal.SUFFIX);
        if (!main.exists() && rebuilt.exists()) {
            if (rebuilt.renameTo(main))
                log.info("Finished interrupted rebuild of {}", main);
            else
                log.warn("Cannot rename {} to {}", rebuilt, main);
        }
    }

    public Journal getJournal() {
        return journal;
    }

    public Index2 getIndex() {
        return index;
    }
}
