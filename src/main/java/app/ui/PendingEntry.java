package app.ui;

import java.io.IOException;

/**
 * A value whose space is reserved first and filled chunk by chunk; it counts only once it is
 * completed and committed, which writes its checksum.
 */
public class PendingEntry extends Entry2 {

    private boolean completeRequested;

    /** Reserves length bytes. */
    public PendingEntry(byte[] key, int length, long previousOffset) {
        super(key, null, length, previousOffset, false);
    }

    /** A value given whole; complete marks it finished at once. */
    public PendingEntry(byte[] key, byte[] value, long previousOffset, boolean complete) {
        super(key, value, 0, previousOffset, complete);
        this.completeRequested = complete;
    }

    @Override
    public byte getType() {
        return 3;
    }

    /** Writes len bytes of chunk from off at position pos of the value. */
    public void writeChunk(int pos, byte[] chunk, int off, int len) throws CacheLimitException {
        if (pos < 0 || len < 0 || pos + len > valueLength)
            throw new CacheLimitException("Chunk " + pos + "+" + len + " outside value of " + valueLength);
        if (journal == null)
            throw new CacheLimitException("Entry is not stored yet");
        try {
            journal.writeBytes(valueStart() + pos, chunk, off, len);
        } catch (IOException e) {
            throw new CacheLimitException(e);
        }
    }

    public void setComplete(boolean complete) {
        this.completeRequested = complete;
    }

    /** Stores the completion state and the checksum of the value written so far. */
    public void commit() throws CacheFullException {
        if (journal == null)
            throw new CacheFullException("Entry is not stored yet");
        try {
            byte[] v = journal.readBytes(valueStart(), valueLength);
            checksum = crc(v, 0, v.length);
            flags = completeRequested ? (byte) (flags | FLAG_COMPLETE) : (byte) (flags & ~FLAG_COMPLETE);
            journal.commitEntry(offset, flags, key.length, checksum);
        } catch (IOException e) {
            throw new CacheFullException(e);
        }
    }
}
