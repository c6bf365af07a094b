/*
 * Stores a start time and a size limit as two id-tagged chunks after the parent record's body.
 * writeBody writes each field as a length-patched chunk and stores the count with writeLevels;
 * readBody reads that count and matches chunk ids to fields.
 */
package app.ui;

import java.nio.ByteBuffer;

public class RoomSettings extends FlaggedRecord {
    private long startTime;

    private int sizeLimit;

    @Override
    public short getType() {
        return 2905;
    }

    @Override
    public int readBody(ByteBuffer source) {
        int version = super.readBody(source);
        // Single-byte chunk count matching the (byte) childCount written by writeBody.
        int childCount = source.get();
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            int size = Codec2.readChunkLength(source);
            int type = source.getInt();
            int limit = source.position();
            switch (type) {
                case 3599307:
                    startTime = Codec2.readLong(source);
                    break;
                case 112204398:
                    // The reader's type per id must match the writer's: sizeLimit uses the int
                    // calls, startTime the long calls.
                    sizeLimit = Codec2.readInt(source);
                    break;
                default:
                    // Unknown ids go to addChunk with their size and version.
                    addChunk(source, size, type, version);
                    break;
            }
            skipChunkRemainder(source, limit, size, type);
        }
        // Each class level adds one to the version, matching writeBody.
        return version + 1;
    }

    @Override
    public int writeBody(ByteBuffer destination) {
        int version = super.writeBody(destination);
        int childCount = 0;
        // sizePos marks the count slot that writeLevels fills in at the end.
        int sizePos = writePlaceholder(destination);
        childCount++; int startPos = writeHeaderPlaceholder(destination, 3599307);
        Codec2.writeLong(startTime, destination); patchLength(destination, startPos);
        // Both fields are primitives and always written, so childCount is always 2.
        childCount++; startPos = writeHeaderPlaceholder(destination, 112204398);
        Codec2.writeInt(sizeLimit, destination); patchLength(destination, startPos);
        writeLevels(destination, (byte) childCount, sizePos, version);
        return version + 1;
    }
}
