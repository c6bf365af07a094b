/*
 * Serialises a record with five fields (enabled, lastModified, flags, size and offset) as tagged
 * chunks after the FlaggedRecord base body. readBody reads a count byte, then for each chunk a
 * length and an int field id; it decodes known ids into fields, passes unknown ids to addChunk,
 * and hands the start position and declared length to verifyFieldEnd. writeBody reserves a count
 * slot, writes each field between writeHeaderPlaceholder and patchLength, and passes the number of
 * fields written to writeLevels. Both methods return the base version plus one.
 */
package app.ui;

import java.nio.ByteBuffer;

public class FileInfoMessage extends FlaggedRecord {

    private long offset;

    private long lastModified;

    private int flags;

    private long size;

    private boolean enabled;

    @Override
    public short getType() {
        return 2908;
    }

    @Override
    public int readBody(ByteBuffer buffer) {
        int version = super.readBody(buffer);
        // The count is a signed byte, so a value above 127 reads as negative and the loop does not
        // run.
        byte count = buffer.get();
        for (int i = 0; i < count; i++) {
            int dataLength = Codec2.readChunkLength(buffer);
            int field = buffer.getInt();
            int startPos = buffer.position();
            // Each chunk is matched by its id, so fields may arrive in any order; these ids must
            // match the ones writeBody uses.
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
                case 1752038495:
                    lastModified = Codec2.readLong(buffer);
                    break;
                default:
                    // Unknown ids are passed on with their declared length and the base version.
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

        // Written in the order enabled, lastModified, flags, size, offset; readBody accepts any
        // order.
        maskPosition = writeHeaderPlaceholder(buffer, -504964392);
        Codec2.writeBoolean(enabled, buffer);
        patchLength(buffer, maskPosition);
        written++;

        maskPosition = writeHeaderPlaceholder(buffer, 1752038495);
        Codec2.writeLong(lastModified, buffer);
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
        // Five fields were written, and the count is narrowed to a byte for writeLevels.
        writeLevels(buffer, (byte) written, fieldCount, version);
        return version + 1;
    }
}
