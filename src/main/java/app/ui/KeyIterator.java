package app.ui;

/**
 * Walks a journal and hands each live key and value to an EntryVisitor: only the newest complete
 * entry of a key counts, and a removal entry hides the key.
 */
public class KeyIterator implements JournalVisitor {

    private final EntryHasher hasher;

    private final ErrorHandler errorHandler;

    private final Codec keySerializer;

    private final Codec valueSerializer;

    private final EntryVisitor visitor;

    private final Index2 index;

    private final Journal journal;

    public KeyIterator(EntryHasher hasher, ErrorHandler errorHandler, Codec keySerializer, Codec valueSerializer,
            EntryVisitor visitor, Index2 index, Journal journal) {
        this.hasher = hasher;
        this.errorHandler = errorHandler;
        this.keySerializer = keySerializer;
        this.valueSerializer = valueSerializer;
        this.visitor = visitor;
        this.index = index;
        this.journal = journal;
    }

    public boolean visitEntry(Entry2 entry, long offset) throws VisitException, RecoverableException {
        if (!entry.isComplete() || entry instanceof RemovalEntry) {
            return true;
        }
        byte[] keyBytes = entry.getKey();
        try {
            if (newestOffset(keyBytes) != offset) {
                return true;
            }
            visitor.accept(keySerializer.decode(keyBytes, 0), valueSerializer.decode(entry.getValue(), 0));
        } catch (CacheKeyException e) {
            errorHandler.handleError(e);
        } catch (CacheLimitException e) {
            errorHandler.handleRecoverable(e);
        } catch (CorruptException e) {
            errorHandler.handleCorruption(e);
        } catch (CacheMissException e) {
            throw new RecoverableException(e);
        }
        return true;
    }

    /** Offset of the newest complete entry for the key, following its bucket's chain; -1 if none. */
    private long newestOffset(byte[] keyBytes) throws CorruptException, CacheMissException {
        long offset = index.getOffset(hasher.hashBytes(keyBytes));
        while (offset != -1) {
            Entry2 e = journal.readEntry(offset);
            if (e.matchesKey(keyBytes) && e.isComplete()) {
                return offset;
            }
            long prev = e.getPreviousOffset();
            if (prev >= offset) {
                return -1;
            }
            offset = prev;
        }
        return -1;
    }
}
