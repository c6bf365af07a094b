/*
 * Serializes one timestamp tag after the superclass body under record type 2940. It uses the same
 * tag value and layout as LegacyTimestampRecord, so the two differ only in getType. readBody keeps
 * unknown tags through addChunk. writeBody reserves the count slot and the tag length, writes the
 * value and patches both.
 */
package app.ui;

import java.nio.ByteBuffer;

public class TimestampRecord extends FlaggedRecord {

    private long timestamp;

    @Override
    public short getType() {
        return 2940;
    }

    @Override
    public int readBody(ByteBuffer buffer) {
        int version = super.readBody(buffer);
        // Tag count, written as one byte by writeLevels.
        byte a = buffer.get();
        for (int i = 0; i < a; i++) {
            int tagLen = Codec2.readChunkLength(buffer);
            int tag = buffer.getInt();
            int start = buffer.position();
            switch(tag) {
                case 97434231:
                    timestamp = Codec2.readLong(buffer);
                    break;
                default:
                    addChunk(buffer, tagLen, tag, version);
            }
            skipChunkRemainder(buffer, start, tagLen, tag);
        }
        // One above the superclass version, the same value writeBody returns.
        return version + 1;
    }

    @Override
    public int writeBody(ByteBuffer buffer) {
        int version = super.writeBody(buffer);
        int nrTags = 0;
        int tagsLenIndex = writePlaceholder(buffer);

        int tag = writeHeaderPlaceholder(buffer, 97434231);
        Codec2.writeLong(this.timestamp, buffer);
        patchLength(buffer, tag);
        nrTags++;

        // Writes the count, 1 here, into the slot reserved at tagsLenIndex.
        writeLevels(buffer, (byte) nrTags, tagsLenIndex, version);
        return version + 1;
    }
}
