/*
 * Carries one long timestamp as a single tagged chunk after the superclass body. writeBody writes
 * that chunk and passes a count of 1 to writeLevels. readBody walks the stored chunk count, sets
 * the timestamp from the matching tag, and hands any other tag to addChunk.
 */
package app.ui;

import java.nio.ByteBuffer;

public class TimestampPacket extends FlaggedRecord {

    /**
     * 0 in a default-constructed packet. readBody leaves it unchanged if no chunk carries its tag.
     */
    private long timestamp;

    public TimestampPacket(long timestamp) {
        super(true);

        this.timestamp = timestamp;
    }

    @Override
    public short getType() {
        return (short) 2957;
    }

    /**
     * <p>Default constructor, creates an empty timestamp message.</p>
     */
    public TimestampPacket() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int readBody(ByteBuffer buffer) {
        int count = super.readBody(buffer);
        byte size = buffer.get();

        for (int i = 0; i < size; i++) {
            int entryLength = Codec2.readChunkLength(buffer);
            int entryTag = buffer.getInt();
            int pos = buffer.position();

            switch (entryTag) {
            // This tag must match the one written in writeBody.
            case 3599307:
                timestamp = Codec2.readLong(buffer);
                break;
            default:
                addChunk(buffer, entryLength, entryTag, count);
                break;
            }

            skipChunkRemainder(buffer, pos, entryLength, entryTag);
        }

        // Adds one level to the superclass count, the same count writeBody returns.
        return count + 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int writeBody(ByteBuffer buffer) {
        int count = super.writeBody(buffer);
        int pos, tagPos;
        byte size = 0;

        pos = writePlaceholder(buffer);
        tagPos = writeHeaderPlaceholder(buffer, 3599307);
        Codec2.writeLong(timestamp, buffer);
        patchLength(buffer, tagPos);
        size++;
        writeLevels(buffer, size, pos, count);
        return count + 1;
    }
}
