/*
 * Writes file metadata (name, length, modification time, page size) as id-tagged chunks after the
 * parent record's body and reads them back. writeBody reserves a count slot, writes each field as
 * a chunk whose length is patched in after its value, then writeLevels stores the chunk count;
 * readBody reads that count and dispatches each chunk by its id. Both sides return the parent's
 * version plus one, so the levels stay in step.
 */
package app.ui;

import java.nio.ByteBuffer;

public class FileInfo2 extends FlaggedRecord {
    private String filename;
    private long fileLength;
    private long modifiedTime;
    private long pageSize;

    @Override
    public short getType() {
        return 2936;
    }

    @Override
    public int readBody(ByteBuffer source) {
        int version = super.readBody(source);
        // The count is a single byte from the stream, matching the (byte) cast passed to
        // writeLevels in writeBody.
        int childCount = source.get();
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            int size = Codec2.readChunkLength(source);
            int type = source.getInt();
            // Position where the chunk's value starts, handed to skipChunkRemainder together with
            // size and id once the case has read.
            int limit = source.position();
            switch (type) {
                // Chunk ids must match those in writeBody exactly. The read order does not
                // depend on the write order.
                case -734768633:
                    filename = Codec2.readString(source);
                    break;
                case -734611587:
                    fileLength = Codec2.readLong(source);
                    break;
                case 922060293:
                    modifiedTime = Codec2.readLong(source);
                    break;
                case 1109068661:
                    pageSize = Codec2.readLong(source);
                    break;
                // Ids without a case go to addChunk with their size and the version instead of
                // failing the read.
                default:
                    addChunk(source, size, type, version);
                    break;
            }
            skipChunkRemainder(source, limit, size, type);
        }
        // One more than the parent's version, as in writeBody.
        return version + 1;
    }

    @Override
    public int writeBody(ByteBuffer destination) {
        int version = super.writeBody(destination);
        int childCount = 0;
        // sizePos marks the count slot that writeLevels fills once childCount is known.
        int sizePos = writePlaceholder(destination);
        // Each chunk is written as a header holding the id, then the value, then patchLength fills
        // in the length counted from startPos.
        childCount++; int startPos = writeHeaderPlaceholder(destination, 1109068661);
        Codec2.writeLong(pageSize, destination); patchLength(destination, startPos);
        childCount++; startPos = writeHeaderPlaceholder(destination, 922060293);
        Codec2.writeLong(modifiedTime, destination); patchLength(destination, startPos);
        // A null filename writes no chunk, so childCount is 3 instead of 4 and a reader keeps
        // filename null.
        if (filename != null) {
            childCount++; startPos = writeHeaderPlaceholder(destination, -734768633);
            Codec2.writeString(filename, destination); patchLength(destination, startPos);
        }
        childCount++; startPos = writeHeaderPlaceholder(destination, -734611587);
        Codec2.writeLong(fileLength, destination); patchLength(destination, startPos);
        writeLevels(destination, (byte) childCount, sizePos, version);
        return version + 1;
    }
}
