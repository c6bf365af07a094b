package app.ui;

import java.nio.ByteBuffer;

/**
 * Stored record of packet type 1104. This client reads no field of it by name: every entry is
 * kept as read and written back unchanged, so a record passing through (e.g. in Machine.dat or a
 * bundle) survives a read and a write.
 */
public class EntryListRecord extends TypedRecord2 {

    @Override
    public short getType() {
        return 1104;
    }

    @Override
    public int readBody(final ByteBuffer data) {
        int version2 = super.readBody(data);
        final byte count = data.get();
        for (byte i = 0; i < count; i++) {
            int len = Codec2.readChunkLength(data);
            int key = data.getInt();
            int mark = data.position();
            addChunk(data, len, key, version2);
            skipChunkRemainder(data, mark, len, key);
        }
        return version2 + 1;
    }

    @Override
    public int writeBody(final ByteBuffer data) {
        int version2 = super.writeBody(data);
        final int insertCount = writePlaceholder(data);
        writeLevels(data, (byte) 0, insertCount, version2);
        return version2 + 1;
    }
}
