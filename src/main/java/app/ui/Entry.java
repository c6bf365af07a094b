package app.ui;

import java.io.IOException;
import java.util.Arrays;

/**
 * One record of a journal file. Layout: type byte, 4-byte key length, key bytes, 8-byte offset of
 * the previous entry with the same key slot (-1 for none); subclasses append their own fields.
 */
public abstract class Entry {

    private byte[] key;
    private int keyLength;
    private final long previousOffset;

    protected Entry(byte[] key, long previousOffset) {
        this.key = key;
        this.keyLength = key.length;
        this.previousOffset = previousOffset;
    }

    /**
     * Reads the base fields; the type byte has already been read by {@link #read}. With skipKey
     * the key bytes are passed over and getKey returns null.
     */
    protected Entry(CachedRandomAccessFile r, boolean skipKey) throws IOException, CorruptEntryException {
        keyLength = r.readInt();
        if (keyLength < 0 || keyLength > r.length())
            throw new CorruptEntryException("Invalid key length: " + keyLength + ", " + r.getFilePointer() + ", " + r.length());
        if (skipKey) {
            r.seek(r.getFilePointer() + keyLength);
        } else {
            key = new byte[keyLength];
            r.readFully(key);
        }
        previousOffset = r.readLong();
    }

    /**
     * Reads the entry at the file pointer. An entry that would end after end is not returned.
     */
    public static Entry read(CachedRandomAccessFile r, long end) throws IOException, CorruptEntryException, SizeLimitException {
        long start = r.getFilePointer();
        byte type = r.readByte();
        Entry e;
        switch (type) {
            case 1:
                e = new BytesEntry(r, false);
                break;
            case 2:
                e = new MarkerEntry(r, false);
                break;
            case 3:
                e = new ChecksumBytesEntry(r, false);
                break;
            default:
                throw new CorruptEntryException("Unknown entry type " + type + " at " + start);
        }
        if (start + e.getSize() > end)
            throw new SizeLimitException(start + e.getSize(), end);
        return e;
    }

    public abstract byte getType();

    /** Counts this entry in the header's statistics. */
    public abstract void updateHeader(IndexHeader h);

    public void write(CachedRandomAccessFile s) throws IOException {
        s.writeByte(getType());
        s.writeInt(key.length);
        s.write(key);
        s.writeLong(previousOffset);
    }

    public void writeTo(CachedRandomAccessFile s) throws IOException {
        write(s);
    }

    /** Bytes taken in the file. */
    public int getSize() {
        return 1 + 4 + keyLength + 8;
    }

    public byte[] getKey() {
        return key;
    }

    public long getPreviousOffset() {
        return previousOffset;
    }

    public boolean matches(byte[] serializedKey) {
        return key != null && Arrays.equals(key, serializedKey);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[type=" + getType() + ", keyLength=" + keyLength + ", previous=" + previousOffset + "]";
    }
}
