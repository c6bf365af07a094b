/*
 * Reads and writes the same five tagged chunks as AddressStatusMessage, using the same ids, under
 * its own type code. It has no constructor that fills the fields, so values come only from
 * readBody or stay at their defaults. readBody and writeBody each run the FlaggedRecord part first
 * and return that result plus one.
 */
package app.ui;

import java.nio.ByteBuffer;

public class AddressStatusPacket extends FlaggedRecord {
    private int usedMemory;
    private int freeMemory;
    private float cpuLoad;
    private int processId;
    private String address;

    @Override
    public short getType() {
        return 2928;
    }

    @Override
    public int readBody(ByteBuffer buffer) {
        int version = super.readBody(buffer);
        // The number of chunks that follow is stored in one signed byte.
        byte count = buffer.get();

        for(int index = 0; index < count; ++index) {
            int length = Codec2.readChunkLength(buffer);
            int fieldId = buffer.getInt();
            // Saved after the id so that skipChunkRemainder can move the buffer to the end of the
            // chunk whichever case ran.
            int position = buffer.position();
            switch(fieldId) {
            case -1443801150:
                processId = Codec2.readInt(buffer);
                break;
            case -1147692044:
                address = Codec2.readString(buffer);
                break;
            case 49835185:
                cpuLoad = Codec2.readFloat(buffer);
                break;
            case 442990031:
                freeMemory = Codec2.readInt(buffer);
                break;
            case 1615358283:
                usedMemory = Codec2.readInt(buffer);
                break;
            default:
                // Chunks whose id is not one of the five are kept through addChunk rather than
                // dropped.
                addChunk(buffer, length, fieldId, version);
            }

            skipChunkRemainder(buffer, position, length, fieldId);
        }

        return version + 1;
    }

    @Override
    public int writeBody(ByteBuffer buffer) {
        int version = super.writeBody(buffer);
        byte count = 0;
        // Reserves the slot for the chunk count; writeLevels fills it later.
        int lengthPos = this.writePlaceholder(buffer);
        int sub;
        // When address is null its chunk is left out, so four chunks are written instead of five.
        if (address != null) {
            ++count;
            // writeHeaderPlaceholder writes the id and reserves a length, which patchLength fills
            // after the value is written.
            sub = this.writeHeaderPlaceholder(buffer, -1147692044);
            Codec2.writeString(address, buffer);
            this.patchLength(buffer, sub);
        }

        ++count;
        sub = this.writeHeaderPlaceholder(buffer, 49835185);
        Codec2.writeFloat(cpuLoad, buffer);
        this.patchLength(buffer, sub);
        ++count;
        sub = this.writeHeaderPlaceholder(buffer, -1443801150);
        Codec2.writeInt(processId, buffer);
        this.patchLength(buffer, sub);
        ++count;
        sub = this.writeHeaderPlaceholder(buffer, 442990031);
        Codec2.writeInt(freeMemory, buffer);
        this.patchLength(buffer, sub);
        ++count;
        sub = this.writeHeaderPlaceholder(buffer, 1615358283);
        Codec2.writeInt(usedMemory, buffer);
        this.patchLength(buffer, sub);
        // Must come after the last chunk, because the count passed here has to include every chunk
        // written above.
        this.writeLevels(buffer, count, lengthPos, version);
        return version + 1;
    }
}
