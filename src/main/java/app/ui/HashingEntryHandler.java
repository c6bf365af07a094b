package app.ui;

/**
 * Hashes entries into the given hashed file based on the given hasher.
 * 
 */
public class HashingEntryHandler implements EntryHandler {

    private EntryHasher hasher;
    private PageIndex store;

    public HashingEntryHandler(EntryHasher hasher, PageIndex store) {
        this.hasher = hasher;
        this.store = store;
    }

    /**
     * Records the entry's offset under its key hash and updates the header counters.
     */
    public boolean handleEntry(Entry e, long posBase)
            throws FileStorageException {
        int h = hasher.hashEntry(e);
        store.setPageOffset(h, posBase);
        e.updateHeader(store.getHeader());
        // Always returns true, so a scan covers the whole requested range.
        return true;
    }

}
