/*
 * Records the removal of a key. It carries only the fields written by Entry, with type 2, and
 * counts as one remove and one replaced entry in the index header.
 */
package app.ui;

import java.io.IOException;

/**
 * A marker entry for deleting a key from a journal
 * 
 */
public class MarkerEntry extends Entry {

    public MarkerEntry(byte[] key, long previousPosition) {
        super(key, previousPosition);
    }

    public MarkerEntry(CachedRandomAccessFile r, boolean skipKey)
            throws IOException, CorruptEntryException {
        super(r, skipKey);
    }

    @Override
    public void updateHeader(IndexHeader h) {
        h.removes++;
        h.replacedEntries++;
    }

    @Override
    public byte getType() {
        return 2;
    }

}
