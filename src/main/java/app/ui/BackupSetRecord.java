package app.ui;

import java.nio.ByteBuffer;

/**
 * Five tagged fields. readBody accepts the tags in any order and skips unknown ones, so the write
 * order need not match the read order.
 */
public class BackupSetRecord extends FlaggedRecord {

    private long totalSize;
    private int count;
    private int chunkIndex;
    private int revision;
    private int flags;

    @Override
    public short getType() {
        return 2923;
    }

    @Override
    public int readBody(ByteBuffer buffer) {
        int version = super.readBody(buffer);
        // The tag count is one signed byte, so at most 127 tags fit. A negative count reads no
        // tags.
        byte tagsCount = buffer.get();
        for (int i = 0; i < tagsCount; i++) {
            int tagLen = Codec2.readChunkLength(buffer);
            int tag = buffer.getInt();
            // Start of the tag body, passed to skipChunkRemainder together with tagLen after the value is
            // read.
            int start = buffer.position();
            switch(tag) {
                case -1785238953:
                    chunkIndex = Codec2.readInt(buffer);
                    break;
                case 3536713:
                    flags = Codec2.readInt(buffer);
                    break;
                case 112204398:
                    count = Codec2.readInt(buffer);
                    break;
                case 750045311:
                    totalSize = Codec2.readLong(buffer);
                    break;
                case 1162132993:
                    revision = Codec2.readInt(buffer);
                    break;
                default:
                    addChunk(buffer, tagLen, tag, version);
            }
            skipChunkRemainder(buffer, start, tagLen, tag);
        }
        // Reports one above the superclass version, the same value writeBody returns.
        return version + 1;
    }


    @Override
    public int writeBody(ByteBuffer buffer) {
        int version = super.writeBody(buffer);
        int nrTags = 0;
        // The count slot is reserved before any tag and filled by writeLevels once nrTags is
        // known.
        int tagsLenIndex = writePlaceholder(buffer);
        int permissionsIndex;
        permissionsIndex = writeHeaderPlaceholder(buffer, -1785238953);
        Codec2.writeInt(this.chunkIndex, buffer);
        nrTags++;

        patchLength(buffer, permissionsIndex);
        int tag = writeHeaderPlaceholder(buffer, 750045311);
        Codec2.writeLong(this.totalSize, buffer);
        patchLength(buffer, tag);
        nrTags++;

        tag = writeHeaderPlaceholder(buffer, 3536713);
        Codec2.writeInt(this.flags, buffer);
        patchLength(buffer, tag);
        nrTags++;

        tag = writeHeaderPlaceholder(buffer, 1162132993);
        Codec2.writeInt(this.revision, buffer);
        patchLength(buffer, tag);
        nrTags++;

        tag = writeHeaderPlaceholder(buffer, 112204398);
        Codec2.writeInt(this.count, buffer);
        patchLength(buffer, tag);
        nrTags++;

        // nrTags is 5 here and must equal the number of writeHeaderPlaceholder and patchLength pairs above.
        writeLevels(buffer, (byte) nrTags, tagsLenIndex, version);
        return version + 1;
    }
}
