/*
 * Serialises a record with four fields (enabled, flags, size and offset) as tagged chunks after
 * the FlaggedRecord base body. readBody keys each chunk by an int field id, passes unknown ids to
 * addChunk and checks each chunk's extent with verifyFieldEnd. writeBody wraps each value between
 * writeHeaderPlaceholder and patchLength and reports the count through writeLevels. The field ids
 * match those FileInfoMessage uses for the same fields.
 */
package app.ui;

import java.nio.ByteBuffer;

public class FileSizeMessage extends FlaggedRecord {

    private long offset;

    private int flags;

    private long size;

    private boolean enabled;

    /**
     * The byte flags value is widened to the int field and written as an int. super(true) is
     * passed to the base record.
     */
    public FileSizeMessage(long offset, byte flags, long size, boolean enabled) {
        super(true);
        this.offset = offset;
        this.flags = flags;
        this.size = size;
        this.enabled = enabled;
    }

    @Override
    public short getType() {
        return 2963;
    }

    /**
     * Creates an empty instance for readBody to fill.
     */
    public FileSizeMessage() {
    }

    @Override
    public int readBody(ByteBuffer buffer) {
        int version = super.readBody(buffer);
        // A count above 127 reads as negative, so no chunks are read.
        byte count = buffer.get();
        for (int i = 0; i < count; i++) {
            int dataLength = Codec2.readChunkLength(buffer);
            int field = buffer.getInt();
            int startPos = buffer.position();
            switch (field) {
                case -504964392:
                    enabled = Codec2.readBoolean(buffer);
                    break;
                case 3530753:
                    size = Codec2.readLong(buffer);
                    break;
                case 3599307:
                    offset = Codec2.readLong(buffer);
                    break;
                case 1177533677:
                    flags = Codec2.readInt(buffer);
                    break;
                // Unknown ids, including the lastModified id FileInfoMessage uses, are passed to
                // addChunk.
                default:
                    addChunk(buffer, dataLength, field, version);
                    break;
            }//switch
            verifyFieldEnd(buffer, startPos, dataLength, field);
        }
        return version + 1;
    }

    @Override
    public int writeBody(ByteBuffer buffer) {
        int version = super.writeBody(buffer);

        //writing fields
        int fieldCount = writePlaceholder(buffer);
        int written = 0;
        int maskPosition;

        // Written in the order enabled, flags, size, offset.
        maskPosition = writeHeaderPlaceholder(buffer, -504964392);
        Codec2.writeBoolean(enabled, buffer);
        patchLength(buffer, maskPosition);
        written++;

        maskPosition = writeHeaderPlaceholder(buffer, 1177533677);
        Codec2.writeInt(flags, buffer);
        patchLength(buffer, maskPosition);
        written++;

        maskPosition = writeHeaderPlaceholder(buffer, 3530753);
        Codec2.writeLong(size, buffer);
        patchLength(buffer, maskPosition);
        written++;

        maskPosition = writeHeaderPlaceholder(buffer, 3599307);
        Codec2.writeLong(offset, buffer);
        patchLength(buffer, maskPosition);
        written++;
        // Four fields were written.
        writeLevels(buffer, (byte) written, fieldCount, version);
        return version + 1;
    }
}
