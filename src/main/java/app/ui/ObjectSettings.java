package app.ui;

import java.nio.ByteBuffer;

/**
 * Settings record with three tagged integer fields.
 */
public class ObjectSettings extends FlaggedRecord {

    int timeoutValue;
    int chunkSize;
    int maxRetries;

    /**
     * This is a fixed type id for this record.
     */
    public short getType() {
        return 2917;
    }

    public int readBody(ByteBuffer in) {
        int origin = super.readBody(in);
        // The tag count is a single signed byte, and the loop index is a byte too.
        byte tagCount = in.get();
        for(byte j = 0; j < tagCount; j++) {
            int length = Codec2.readChunkLength(in);
            int tag = in.getInt();
            // skipChunkRemainder receives the position after the tag id and the declared length for every
            // field, known or not.
            int limit = in.position();
            switch(tag) {
                case -1734006794:
                    timeoutValue = Codec2.readInt(in);
                    break;
                case -189540954:
                    maxRetries = Codec2.readInt(in);
                    break;
                case 881603830:
                    chunkSize = Codec2.readInt(in);
                    break;
                default:
                    addChunk(in, length, tag, origin);
                    break;
            }
            skipChunkRemainder(in, limit, length, tag);
        }
        return origin + 1;
    }

    public int writeBody(ByteBuffer out) {
        int origin = super.writeBody(out);
        byte tagCount = (byte) 0;
        // Fields are written as maxRetries, chunkSize, timeoutValue; readBody matches by tag, so
        // this order does not have to match its switch.
        int lengthPos = writePlaceholder(out);
        tagCount++;
        int tagPos = writeHeaderPlaceholder(out, -189540954);
        Codec2.writeInt(maxRetries, out);
        patchLength(out, tagPos);
        tagCount++;
        tagPos = writeHeaderPlaceholder(out, 881603830);
        Codec2.writeInt(chunkSize, out);
        patchLength(out, tagPos);
        tagCount++;
        tagPos = writeHeaderPlaceholder(out, -1734006794);
        Codec2.writeInt(timeoutValue, out);
        patchLength(out, tagPos);
        // The count is passed only after all fields are written and must equal the number of
        // writeHeaderPlaceholder calls, here 3.
        writeLevels(out, tagCount, lengthPos, origin);
        return origin + 1;
    }

}
