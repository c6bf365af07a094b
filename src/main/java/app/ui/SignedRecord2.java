package app.ui;

import java.nio.ByteBuffer;

/**
 * Stored record of packet type 311 (the registry's signed record; the type-14 message SignedRecord
 * is another class). This client reads no field of it by name: every entry is kept as read and
 * written back unchanged, so a record passing through (e.g. in Machine.dat or a bundle) survives a
 * read and a write.
 */
public class SignedRecord2 extends TypedRecord2 {

    @Override
    public short getType() {
        return 311;
    }

    @Override
    public int readBody(final ByteBuffer data) {
        int version = super.readBody(data);
        final byte count = data.get();
        for (byte i = 0; i < count; i++) {
            int len = Codec2.readChunkLength(data);
            int key = data.getInt();
            int mark = data.position();
            addChunk(data, len, key, version);
            skipChunkRemainder(data, mark, len, key);
        }
        return version + 1;
    }

    @Override
    public int writeBody(final ByteBuffer data) {
        int version = super.writeBody(data);
        final int insertCount = writePlaceholder(data);
        writeLevels(data, (byte) 0, insertCount, version);
        return version + 1;
    }
}
