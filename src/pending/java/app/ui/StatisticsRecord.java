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
        // Child count is one signed byte, and the writer casts its count to byte. Values above 127
        // would not round-trip.
        int childCount = source.get();
        for (int childIndex = 0; childIndex < childCount; childIndex++)
        {
            int size = ByteCodec.readLength(source);
            int type = source.getInt();
            // Value start, passed with the declared size so every chunk ends in the same place.
            int limit = source.position();
            // Ids must match those in getVersion2. The writer uses another order, and the reader
            // accepts any.
            switch (type)
            {
                // Same id as accountId in UserProfile and LocationRecord.
                case 1330420718:
                    accountId = ByteCodec.readLong(source);
                    break;
                case 110549828:
                    totalBytes = ByteCodec.readLong(source);
                    break;
                case 3599293:
                    misses = ByteCodec.readLong(source);
                    break;
                case -1310336393:
                    hits = ByteCodec.readLong(source);
                    break;
                case 104993457:
                    revision = ByteCodec.readInt(source);
                    break;
                case 1649733957:
                    lastUpdated = ByteCodec.readLong(source);
                    break;
                default:
                    // Chunks with other ids are kept through addChunk with their size and version.
                    addChunk(source, size, type, version);
                    break;
            }
            skipChunkRemainder(source, limit, size, type);
        }
        // Adds one version level for this class, like getVersion2.
        return version + 1;
    }

    @Override
    public int getVersion2(ByteBuffer destination)
    {
        int version = super.getVersion2(destination);
        int childCount = 0;
        // Reserves the count slot, filled by writeLevels after all six chunks.
        int sizePos = writePlaceholder(destination);
        // All six fields are primitives, so every chunk is always written and the count is always
        // 6.
        childCount++; int startPos = writeHeaderPlaceholder(destination, -1310336393);
        ByteCodec.writeLong(hits, destination); patchLength(destination, startPos);
        childCount++; startPos = writeHeaderPlaceholder(destination, 1649733957);
        ByteCodec.writeLong(lastUpdated, destination); patchLength(destination, startPos);
        childCount++; startPos = writeHeaderPlaceholder(destination, 104993457);
        ByteCodec.writeInt(revision, destination); patchLength(destination, startPos);
        childCount++; startPos = writeHeaderPlaceholder(destination, 110549828);
        ByteCodec.writeLong(totalBytes, destination); patchLength(destination, startPos);
        childCount++; startPos = writeHeaderPlaceholder(destination, 3599293);
        ByteCodec.writeLong(misses, destination); patchLength(destination, startPos);
        childCount++; startPos = writeHeaderPlaceholder(destination, 1330420718);
        ByteCodec.writeLong(accountId, destination); patchLength(destination, startPos);
        writeLevels(destination, (byte) childCount, sizePos, version);
        return version + 1;
    }
}
