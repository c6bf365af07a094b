/*
 * Carries an address string, a user id, a time and an entity id as a typed record that writes
 * itself to and reads itself from a ByteBuffer, after the FlaggedRecord base body. Each field
 * travels as its own chunk tagged with a fixed integer id. Because of this, readBody accepts
 * chunks in any order and passes unknown ids to addChunk. writeBody reserves the chunk count first
 * and fills it in through writeLevels only after every chunk is written.
 */
package app.ui;

import java.nio.ByteBuffer;

public class AddressedMessage extends FlaggedRecord {

    private long userId;
    private long time;
    private String address;
    private int entityId;

    /**
     * The user id comes from key.toLong(), and the record is stamped with Clock2.getSyncedTime()
     * at construction.
     */
    public AddressedMessage(String address, ElementKey key, MachineId f) {
        this(address, key.toLong(), Clock2.getSyncedTime(), f);
    }

    public AddressedMessage(String address, long userId, long time, MachineId f) {
        super(false);
        this.userId = userId;
        this.time = time;
        this.address = address;
        this.entityId = f.getId();
    }

    @Override
    public short getType() {
        return 2914;
    }

    /**
     * Leaves every field at its default so that readBody can fill them from a buffer.
     */
    public AddressedMessage() {

    }

    @Override
    public int readBody(ByteBuffer buf) {
        int len = super.readBody(buf);
        // The count byte says how many chunks follow; each chunk gives a length, then an id, then
        // the value.
        byte count = buf.get();

        for (int i = 0; i < count; i++) {
            int propKind = Codec2.readChunkLength(buf);
            int propType = buf.getInt();
            int pos = buf.position();

            switch (propType) {
            case 1659553270:
                time = Codec2.readLong(buf);
                break;
            case 1330420718:
                userId = Codec2.readLong(buf);
                break;
            case -1147692044:
                address = Codec2.readString(buf);
                break;
            case -1443801150:
                entityId = Codec2.readInt(buf);
                break;

            default:
                addChunk(buf, propKind, propType, len);
            }

            // Called for every chunk, known id or not, with the position taken just after the id.
            skipChunkRemainder(buf, pos, propKind, propType);
        }

        return len + 1;
    }

    @Override
    public int writeBody(ByteBuffer buf) {
        int len = super.writeBody(buf);
        // The count slot is reserved here and written by writeLevels once it is known whether the
        // optional address chunk was emitted, giving three or four chunks.
        byte count = 0;
        int countPos = writePlaceholder(buf);
 
        // A null address is left out entirely, so a reader keeps its own address value, which is
        // null after the no-arg constructor.
        if (address != null) {
            count++;
            int headerPos = writeHeaderPlaceholder(buf, -1147692044);
            Codec2.writeString(address, buf);
            patchLength(buf, headerPos);
        }
        
        count++;
        int headerPos = writeHeaderPlaceholder(buf, 1659553270);
        Codec2.writeLong(time, buf);
        patchLength(buf, headerPos);

        count++;
        headerPos = writeHeaderPlaceholder(buf, -1443801150);
        Codec2.writeInt(entityId, buf);
        patchLength(buf, headerPos);

        count++;
        headerPos = writeHeaderPlaceholder(buf, 1330420718);
        Codec2.writeLong(userId, buf);
        patchLength(buf, headerPos);
        
        writeLevels(buf, count, countPos, len);

        return len + 1;
    }

}
