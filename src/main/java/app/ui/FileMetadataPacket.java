package app.ui;

import java.nio.ByteBuffer;

public class FileMetadataPacket extends FlaggedRecord {

    private int flags = 0;

    private float ratio;

    long date = 0;

    String userName = "not set";

    public short getType() {
        return 2901;
    }

    /**
     * Reads a count byte, then fields, each made of a size, an int key and a value. Unknown keys
     * go to addChunk. skipToFieldEnd then moves past each field whatever was consumed.
     */
    public int readBody(ByteBuffer bb) {
        int len = super.readBody(bb);
        // The count is a signed byte. Values above 127 read as negative, and the loop then never
        // runs.
        byte count = bb.get();
        for (int i = 0; i < count; i++) {
            int size = Codec2.readChunkLength(bb);
            int key = bb.getInt();
            int start = bb.position();
            // keys identify the serialized fields
            switch (key) {
            case 508302610:
                flags = Codec2.readInt(bb);
                break;
            case -266666762:
                userName = Codec2.readString(bb);
                break;
            case 3076014:
                date = Codec2.readLong(bb);
                break;
            case -401007680:
                ratio = Codec2.readFloat(bb);
                break;
            default:
                addChunk(bb, size, key, len);
            }
            skipToFieldEnd(bb, start, size, key);
        }
        return len + 1;
    }

    public int writeBody(ByteBuffer bb) {
        int len = super.writeBody(bb);
        // The field count is not known until every field is written, so a slot is reserved here
        // and filled in by writeLevels.
        int marker = writePlaceholder(bb);
        // Starts at 1 for the date field and counts each later field, giving 3, or 4 with a user
        // name.
        byte count = 1;
        int hook = writeHeaderPlaceholder(bb, 3076014);
        Codec2.writeLong(date, bb);
        patchLength(bb, hook);
        byte n = count;
        count = (byte) (n + 1);
        hook = writeHeaderPlaceholder(bb, -401007680);
        Codec2.writeFloat(ratio, bb);
        patchLength(bb, hook);
        n = count;
        count = (byte) (n + 1);
        hook = writeHeaderPlaceholder(bb, 508302610);
        Codec2.writeInt(flags, bb);
        patchLength(bb, hook);
        // A null user name is not written, so reading the packet back leaves the default "not
        // set".
        if (userName != null) {
            n = count;
            count = (byte) (n + 1);
            hook = writeHeaderPlaceholder(bb, -266666762);
            Codec2.writeString(userName, bb);
            patchLength(bb, hook);
        }
        writeLevels(bb, count, marker, len);
        return len + 1;
    }
}
