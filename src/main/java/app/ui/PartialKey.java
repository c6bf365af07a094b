/*
 * Builds a 20-byte Key whose first five bytes are a Prefix and whose other fifteen are the first
 * fifteen bytes of another key, and stores or reads it as those 20 raw bytes. getPrefix recovers
 * the five leading bytes, and checkPrefix throws PrefixMismatchException when they differ from a
 * given prefix. Hash, equality, ordering and the short all come from the combined Key.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * A 20 byte key whose first five bytes are a Prefix and whose remaining bytes come from another key.
 */
public class PartialKey implements Comparable {
    public static final byte[] headerBytes = { (byte) 0x89, (byte) 0xb0, 0x47, 0x3e };
    private Key fullKey;


    public PartialKey(final Prefix prefix, final Key key) {
        final byte[] partialKey = new byte[20];
        final byte[] keyBytes = key.getKey();
        System.arraycopy(prefix.getBytes(), 0, partialKey, 0, 5);
        // The source key's last five bytes are dropped, so two keys that differ only there give
        // equal PartialKeys for the same prefix.
        System.arraycopy(keyBytes, 0, partialKey, 5, 15);
        this.fullKey = new Key(partialKey);
    }

    private PartialKey(final Key key) {
        // Used by read, which takes the 20 bytes as they are without rebuilding them from a
        // prefix.
        this.fullKey = key;
    }

    public void toBytes(final ByteBuffer bb) {
        this.fullKey.toBytes(bb);
    }

    public static PartialKey read(final ByteBuffer bb) {
        return new PartialKey(Key.read(bb));
    }

    public short getShort() {
        return this.fullKey.getShort();
    }

    public byte[] getKey() throws CacheMissException, CacheKeyException {
        return this.fullKey.getKey();
    }

    public void checkPrefix(final Prefix p)
            throws PrefixMismatchException {
        // The prefix is copied out of the stored key's first five bytes each time.
        final Prefix correctPrefix = getPrefix();
        if (!correctPrefix.equals(p)) {
            throw new PrefixMismatchException(correctPrefix, p);
        }

    }

    public Prefix getPrefix() {
        return new Prefix(this.fullKey);
    }

    @Override
    public int hashCode() {
        return this.fullKey.hashCode();
    }

    @Override
    public boolean equals(final Object o) {
        return ((PartialKey) o).fullKey.equals(this.fullKey);
    }

    @Override
    public String toString() {
        // Prints the full hex key, then the prefix as ten hex digits and the short taken from the
        // first two bytes.
        return new StringBuilder(this.fullKey.toString()).append(" (partial: ").append(getPrefix()).append(", ").append(getShort()).append(")")
                .toString();
    }

    public int compareKeys(final PartialKey key) {
        // The ordering is the same as Key.compareKey, with signed bytes and the argument's byte
        // minus this one's.
        return this.fullKey.compareKey(key.fullKey);
    }

    public int compareTo(final Object o) {
        return compareKeys((PartialKey) o);
    }
}
