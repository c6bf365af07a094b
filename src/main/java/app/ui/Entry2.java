package app.ui;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.zip.CRC32;

/**
 * One record of a {@link Journal}. Layout: type byte, flags byte (bit 0: complete), 4-byte key
 * length, key, 8-byte offset of the previous entry in the same hash bucket (-1 for none), 4-byte
 * value length, 4-byte CRC32 of the value, value bytes. Entries read from or appended to a journal
 * keep their offset there and read their value from the file when asked.
 */
public abstract class Entry2 {

    /** Header bytes in front of the key. */
    static final int HEAD = 1 + 1 + 4;
    /** Bytes between the key and the value. */
    static final int MIDDLE = 8 + 4 + 4;

    static final byte FLAG_COMPLETE = 1;

    protected final byte[] key;
    protected final long previousOffset;
    protected final int valueLength;
    protected byte flags;
    protected int checksum;
    /** Value held until the entry is appended; null once it lives in the journal. */
    protected byte[] value;

    protected Journal journal;
    protected long offset = -1;

    protected Entry2(byte[] key, byte[] value, int valueLength, long previousOffset, boolean complete) {
        this.key = key;
        this.value = value;
        this.valueLength = value == null ? valueLength : value.length;
        this.previousOffset = previousOffset;
        this.flags = complete ? FLAG_COMPLETE : 0;
        this.checksum = value == null ? 0 : crc(value, 0, value.length);
    }

    /** The type byte: 2 value, 3 pending value, 4 removal. */
    public abstract byte getType();

    /** Counts this entry in the statistics of the index. */
    public void recordStats(CacheHeader h) {
        h.addEntries++;
        h.puts++;
        if (previousOffset != -1)
            h.replacedEntries++;
    }

    public boolean isComplete() {
        return (flags & FLAG_COMPLETE) != 0;
    }

    public boolean matchesKey(byte[] other) {
        return Arrays.equals(key, other);
    }

    public byte[] getKey() {
        return key;
    }

    public long getPreviousOffset() {
        return previousOffset;
    }

    public int getValueLength() {
        return valueLength;
    }

    /** Offset of this entry in its journal, -1 before it is appended. */
    public long getOffset() {
        return offset;
    }

    /** Bytes this entry takes in the journal. */
    public int getSize() {
        return HEAD + key.length + MIDDLE + valueLength;
    }

    protected long valueStart() {
        return offset + HEAD + key.length + MIDDLE;
    }

    /** The whole value; for a complete entry it is checked against its checksum. */
    public byte[] getValue() throws CacheLimitException {
        byte[] v = readRange(0, valueLength);
        if (isComplete() && crc(v, 0, v.length) != checksum)
            throw new CacheLimitException("Checksum mismatch in entry at " + offset + " of " + journal);
        return v;
    }

    public byte[] readRange(int position, int length) throws CacheLimitException {
        if (position < 0 || length < 0 || position + length > valueLength)
            throw new CacheLimitException("Range " + position + "+" + length + " outside value of " + valueLength);
        if (value != null)
            return Arrays.copyOfRange(value, position, position + length);
        if (journal == null)
            throw new CacheLimitException("Entry has no journal");
        try {
            return journal.readBytes(valueStart() + position, length);
        } catch (IOException e) {
            throw new CacheLimitException(e);
        }
    }

    void write(RandomAccessFile raf) throws IOException {
        raf.writeByte(getType());
        raf.writeByte(flags);
        raf.writeInt(key.length);
        raf.write(key);
        raf.writeLong(previousOffset);
        raf.writeInt(valueLength);
        raf.writeInt(checksum);
        if (value != null) {
            raf.write(value);
        } else if (valueLength > 0) {
            // reserved space, filled by later chunk writes
            raf.seek(raf.getFilePointer() + valueLength - 1);
            raf.writeByte(0);
        }
    }

    /** Called by the journal once the entry is stored at offset. */
    void attach(Journal journal, long offset) {
        this.journal = journal;
        this.offset = offset;
        this.value = null;
    }

    /** Reads the entry at the file pointer, or throws CorruptException for anything unreadable. */
    static Entry2 read(RandomAccessFile raf, long offset, long end) throws IOException, CorruptException {
        if (offset + HEAD > end)
            throw new CorruptException("Truncated entry at " + offset);
        raf.seek(offset);
        byte type = raf.readByte();
        byte flags = raf.readByte();
        int keyLength = raf.readInt();
        if (keyLength < 0 || offset + HEAD + keyLength + MIDDLE > end)
            throw new CorruptException("Invalid key length " + keyLength + " at " + offset);
        byte[] key = new byte[keyLength];
        raf.readFully(key);
        long previous = raf.readLong();
        int valueLength = raf.readInt();
        int checksum = raf.readInt();
        if (valueLength < 0 || offset + HEAD + keyLength + MIDDLE + valueLength > end)
            throw new CorruptException("Invalid value length " + valueLength + " at " + offset);
        if (previous < -1 || previous >= offset)
            throw new CorruptException("Invalid previous offset " + previous + " at " + offset);
        Entry2 e;
        switch (type) {
            case 2:
                e = new ValueEntry(key, null, valueLength, previous);
                break;
            case 3:
                e = new PendingEntry(key, valueLength, previous);
                break;
            case 4:
                e = new RemovalEntry(key, previous);
                break;
            default:
                throw new CorruptException("Unknown entry type " + type + " at " + offset);
        }
        e.flags = flags;
        e.checksum = checksum;
        return e;
    }

    static int crc(byte[] b, int off, int len) {
        CRC32 c = new CRC32();
        c.update(b, off, len);
        return (int) c.getValue();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[offset=" + offset + ", key=" + key.length + " bytes, value=" + valueLength
                + " bytes, previous=" + previousOffset + ", complete=" + isComplete() + "]";
    }
}
