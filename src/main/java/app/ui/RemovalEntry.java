package app.ui;

/**
 * Marks a key as removed; it hides every older entry of the key.
 */
public class RemovalEntry extends Entry2 {

    public RemovalEntry(byte[] key, long previousOffset) {
        super(key, new byte[0], 0, previousOffset, true);
    }

    @Override
    public byte getType() {
        return 4;
    }

    @Override
    public void recordStats(CacheHeader h) {
        h.removes++;
        h.replacedEntries++;
    }
}
