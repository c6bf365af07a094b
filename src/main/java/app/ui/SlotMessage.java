/*
 * Serialises a record with two fields, slotIndex and timestamp, as tagged chunks after the
 * FlaggedRecord base body. readBody keys each chunk by its int field id, passes unknown ids to
 * addChunk and checks each chunk's extent with verifyFieldEnd. writeBody writes both fields and
 * passes the count to writeLevels, and both methods return the base version plus one.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SlotMessage extends FlaggedRecord {

    private long timestamp;

    private int slotIndex;

    @Override
    public short getType() {
        return 2943;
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
            // Each chunk is matched by its id, so the order in which fields arrive does not
            // matter.
            switch (field) {
                case -229073417:
                    slotIndex = Codec2.readInt(buffer);
                    break;
                case 1330420718:
                    timestamp = Codec2.readLong(buffer);
                    break;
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

        // The value must be written between writeHeaderPlaceholder and patchLength, whose returned
        // position is patched once the value's size is known.
        maskPosition = writeHeaderPlaceholder(buffer, -229073417);
        Codec2.writeInt(slotIndex, buffer);
        patchLength(buffer, maskPosition);
        written++;

        maskPosition = writeHeaderPlaceholder(buffer, 1330420718);
        Codec2.writeLong(timestamp, buffer);
        patchLength(buffer, maskPosition);
        written++;
        // Two fields were written.
        writeLevels(buffer, (byte) written, fieldCount, version);
        return version + 1;
    }
}
