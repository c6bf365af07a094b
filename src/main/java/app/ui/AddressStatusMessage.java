/*
 * Holds one status snapshot: memory in megabytes, a load value, a process id and an address. It
 * serializes the snapshot as a counted list of tagged chunks written after the FlaggedRecord body.
 * writeBody calls the parent first, appends one chunk per field and passes the chunk count to
 * writeLevels. readBody also calls the parent first, then reads the count and dispatches each
 * chunk by its integer id. Both methods return one more than the value the parent returned.
 */
package app.ui;

import java.nio.ByteBuffer;

public class AddressStatusMessage extends FlaggedRecord {
    /**
     * Kept in whole megabytes rather than bytes, as is freeMemory; the constructor does the
     * conversion.
     */
    private int usedMemory;
    private int freeMemory;
    private float cpuLoad;
    private int processId;
    private String address;

    /**
     * Bytes become megabytes by two integer divisions by 1024, which truncate: 5,767,168 bytes
     * gives 5, and 1,048,575 bytes gives 0.
     */
    public AddressStatusMessage(long usedBytes, long freeBytes, double load, int processId, String address) throws CacheException2 {
        super(true);
        this.usedMemory = (int)(usedBytes / 1024L / 1024L);
        this.freeMemory = (int)(freeBytes / 1024L / 1024L);
        this.cpuLoad = (float)load;
        this.processId = processId;
        this.address = address;
    }

    @Override
    public short getType() {
        return 2964;
    }

    /**
     * Leaves every field at its default so that readBody can fill them from a buffer.
     */
    public AddressStatusMessage() {
    }

    @Override
    public int readBody(ByteBuffer buffer) {
        int version = super.readBody(buffer);
        // The chunk count is a single signed byte read right after the parent's body.
        byte count = buffer.get();

        for(int index = 0; index < count; ++index) {
            // Each chunk is a length, then an int id; the position after the id is kept so that
            // skipChunkRemainder can move past anything the case left unread.
            int length = Codec2.readChunkLength(buffer);
            int fieldId = buffer.getInt();
            int position = buffer.position();
            switch(fieldId) {
            case -1443801150:
                this.processId = Codec2.readInt(buffer);
                break;
            case -1147692044:
                this.address = Codec2.readString(buffer);
                break;
            case 49835185:
                this.cpuLoad = Codec2.readFloat(buffer);
                break;
            case 442990031:
                this.freeMemory = Codec2.readInt(buffer);
                break;
            case 1615358283:
                this.usedMemory = Codec2.readInt(buffer);
                break;
            default:
                // A chunk with an unrecognised id is handed to addChunk with its length and the
                // version instead of being lost.
                this.addChunk(buffer, length, fieldId, version);
            }

            this.skipChunkRemainder(buffer, position, length, fieldId);
        }

        return version + 1;
    }

    @Override
    public int writeBody(ByteBuffer buffer) {
        int version = super.writeBody(buffer);
        byte count = 0;
        // Reserves a slot that writeLevels fills once the final count is known.
        int lengthPos = this.writePlaceholder(buffer);
        int sub;
        // The address chunk is written only when address is non-null, so count ends at 4 or 5; a
        // reader that finds no address chunk keeps its current address.
        if (this.address != null) {
            ++count;
            // Each chunk follows one pattern: write the id with a reserved length, write the
            // value, then patchLength fills in the length from the saved position.
            sub = this.writeHeaderPlaceholder(buffer, -1147692044);
            Codec2.writeString(this.address, buffer);
            this.patchLength(buffer, sub);
        }

        ++count;
        sub = this.writeHeaderPlaceholder(buffer, 49835185);
        Codec2.writeFloat(this.cpuLoad, buffer);
        this.patchLength(buffer, sub);
        ++count;
        sub = this.writeHeaderPlaceholder(buffer, -1443801150);
        Codec2.writeInt(this.processId, buffer);
        this.patchLength(buffer, sub);
        ++count;
        sub = this.writeHeaderPlaceholder(buffer, 442990031);
        Codec2.writeInt(this.freeMemory, buffer);
        this.patchLength(buffer, sub);
        ++count;
        sub = this.writeHeaderPlaceholder(buffer, 1615358283);
        Codec2.writeInt(this.usedMemory, buffer);
        this.patchLength(buffer, sub);
        // Hands over the count together with the position reserved by writePlaceholder, after all
        // chunks are in the buffer.
        this.writeLevels(buffer, count, lengthPos, version);
        return version + 1;
    }
}
