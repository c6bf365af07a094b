/*
 * Stores account usage counters (total bytes, hits, misses), a revision and a last-updated value
 * as id-tagged chunks after the parent record's body. writeBody reserves a count slot, writes
 * every field as a length-patched chunk and stores the count with writeLevels; readBody reads the
 * count and matches each chunk id to its field. Both sides return the parent's version plus one.
 */
package app.ui;

import java.nio.ByteBuffer;

public class StatisticsRecord extends FlaggedRecord {
    private long accountId;
    private long totalBytes;
    private long misses;
    private long hits;
    private int revision;
    private long lastUpdated;

    @Override
    public short getType() {
        return 2961;
    }

    @Override
    public int readBody(ByteBuffer source)
    {
        int version = super.readBody(source);
        // Single-byte chunk count matching the (byte) childCount passed to writeLevels.
        int childCount = source.get();
        for (int childIndex = 0; childIndex < childCount; childIndex++)
        {
            int size = Codec2.readChunkLength(source);
            int type = source.getInt();
            int limit = source.position();
            // Ids must match those in writeBody. The writer uses another order, and the reader
            // accepts any.
            switch (type)
            {
                // The same id marks accountId in LocationRecord and UserProfile.
                case 1330420718:
                    accountId = Codec2.readLong(source);
                    break;
                case 110549828:
                    totalBytes = Codec2.readLong(source);
                    break;
                case 3599293:
                    misses = Codec2.readLong(source);
                    break;
                case -1310336393:
                    hits = Codec2.readLong(source);
                    break;
                case 104993457:
                    // revision is the only int field; the others use the long read and write
                    // calls.
                    revision = Codec2.readInt(source);
                    break;
                case 1649733957:
                    lastUpdated = Codec2.readLong(source);
                    break;
                default:
                    // Ids without a case go to addChunk with size and version instead of failing.
                    addChunk(source, size, type, version);
                    break;
            }
            skipChunkRemainder(source, limit, size, type);
        }
        // Adds one version level for this class, like writeBody.
        return version + 1;
    }

    @Override
    public int writeBody(ByteBuffer destination)
    {
        int version = super.writeBody(destination);
        int childCount = 0;
        // sizePos marks the count slot that writeLevels fills once all chunks are written.
        int sizePos = writePlaceholder(destination);
        // All six fields are primitives with no null check, so childCount always reaches 6.
        childCount++; int startPos = writeHeaderPlaceholder(destination, -1310336393);
        Codec2.writeLong(hits, destination); patchLength(destination, startPos);
        childCount++; startPos = writeHeaderPlaceholder(destination, 1649733957);
        Codec2.writeLong(lastUpdated, destination); patchLength(destination, startPos);
        childCount++; startPos = writeHeaderPlaceholder(destination, 104993457);
        Codec2.writeInt(revision, destination); patchLength(destination, startPos);
        childCount++; startPos = writeHeaderPlaceholder(destination, 110549828);
        Codec2.writeLong(totalBytes, destination); patchLength(destination, startPos);
        childCount++; startPos = writeHeaderPlaceholder(destination, 3599293);
        Codec2.writeLong(misses, destination); patchLength(destination, startPos);
        childCount++; startPos = writeHeaderPlaceholder(destination, 1330420718);
        Codec2.writeLong(accountId, destination); patchLength(destination, startPos);
        writeLevels(destination, (byte) childCount, sizePos, version);
        return version + 1;
    }
}
