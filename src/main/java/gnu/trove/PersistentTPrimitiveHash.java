package gnu.trove;

import java.io.File;
import java.io.IOException;

/**
 * Base class for hashtables that use open addressing to
 * resolve collisions.
 */
public abstract class PersistentTPrimitiveHash extends PersistentTHash {
    /**
     * State indicator for free positions
     */
    protected static final byte FREE = 0;

    /**
     * State indicator for full positions
     */
    protected static final byte FULL = 1;

    /**
     * State indicator for removed positions
     */
    protected static final byte REMOVED = 2;

    /**
     * Creates a new <code>PersistentTPrimitiveHash</code>
     * instance backed by the given file with the given capacity.
     */
    public PersistentTPrimitiveHash(File filename, int capacity) throws IOException {
        super(filename, capacity);
    }

    /**
     * @return the capacity.
     */
    @Override
    protected int capacity() {
        // Read from the metadata, so it reflects the table size stored in the file.
        return meta.capacity;
    }

    /**
     * Delete the record at {@code index}.
     *
     * @param index an {@code int} value
     */
    @Override
    protected void removeAt(int index) throws IOException {
        // The slot is marked REMOVED, not FREE, so open-addressing probe chains that pass through
        // it stay unbroken. The key and value bytes stay on disk.
        data.setState(index, REMOVED);
        super.removeAt(index);
    }
}
