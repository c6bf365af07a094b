/*
 * Opens an index and its segmented data file, then brings the index up to date. The data file is
 * opened at the size recorded in the index header. Each entry from that offset to the end of the
 * data is replayed through a HashingEntryHandler, which stores the entry's offset under its key
 * hash and updates the header counters. After that, the index is saved with the data capacity if
 * its recorded size is behind it.
 */
package app.ui;

import java.io.File;

/**
 * A key-value store using a page index and a segmented data file.
 * 
 * 
 */
public class JournalStore {

    private PageIndex store;
    private SegmentedStore dataFile;

    public JournalStore(JournalListener listener, EntryHasher hasher,
            File file, long dataCapacity, FileHandleCache fileCache,
            boolean persistent) throws FileStorageException {
        this.store = persistent ? new PersistentIndex2(file, 10000)
                : new FileIndex2(file);
        dataFile = openDataFile(file, dataCapacity, fileCache, store);
        
        // hash the entries after the indexed size into the index
        long startOffset = store.getHeader().size;
        try {
            dataFile.readRange(listener, startOffset, dataFile.getEndOffset(),
                    new HashingEntryHandler(hasher, store));
        } catch (JournalStateException e) {
            throw new RuntimeException(e);
        } catch (StorageException e) {
            throw new RuntimeException(e);
        } catch (MissingFileException e) {
            throw new RuntimeException(e);
        }         
        if (startOffset != dataFile.getCapacity()) {
            if (startOffset < dataFile.getCapacity()) {
                // Only an indexed size that is smaller than the capacity is brought forward; an
                // index that claims more than the data holds throws.
                store.save(dataFile.getCapacity(), false);
            } else {
                throw new RuntimeException(startOffset + ", "
                        + dataFile.getCapacity() + ", " + dataCapacity);
            }
        }
    }

    private SegmentedStore openDataFile(File file, long dataCapacity,
            FileHandleCache fileCache, PageIndex index)
            throws FileStorageException {
        try {
            return new SegmentedStore(file, dataCapacity, fileCache,
                    index.getHeader().size);
        } catch (OffsetOutOfRangeException e) {
            // try recovering
            try {
                // The header size is read again after clear, and a second out-of-range failure
                // becomes an unchecked exception.
                index.clear();
                return new SegmentedStore(file, dataCapacity, fileCache,
                        index.getHeader().size);
            } catch (OffsetOutOfRangeException e1) {
                throw new RuntimeException(e1);
            }
        }
    }

    public PageIndex getStore() {
        return store;
    }

    public SegmentedStore getDataFile() {
        return dataFile;
    }

}
