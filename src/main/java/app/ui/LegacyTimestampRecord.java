/*
 * Serializes one timestamp as a tagged chunk after the superclass body, under record type 2968.
 * readBody walks the count-prefixed tag list and hands tags it does not know to addChunk.
 * writeBody reserves the count slot and the tag length, writes the single tag and patches both
 * afterwards.
 */
package app.ui;

import java.nio.ByteBuffer;

public class LegacyTimestampRecord extends FlaggedRecord {

    private long timestamp;

    @Override
    public short getType() {
        return 2968;
    }

    @Override
    public int readBody(ByteBuffer buffer) {
        int version = super.readBody(buffer);
        // Tag count, written by writeLevels as a single byte.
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
            // Called for every tag, known or not, with the body start and the declared tagLen.
            skipChunkRemainder(buffer, start, tagLen, tag);
        }
        return version + 1;
    }

    @Override
    public int writeBody(ByteBuffer buffer) {
        int version = super.writeBody(buffer);
        int nrTags = 0;
        int tagsLenIndex = writePlaceholder(buffer);

        // Casting the long literal to int gives the same tag value that readBody matches.
        int tag = writeHeaderPlaceholder(buffer, (int) 97434231L);


        Codec2.writeLong(this.timestamp, buffer);
        patchLength(buffer, tag);
        nrTags++;

        writeLevels(buffer, (byte) nrTags, tagsLenIndex, version);
        return version + 1;
    }
}
