package app.ui;

import java.nio.ByteBuffer;

public class SymlinkEntry extends EntryBase {

    public SymlinkEntry(final EncryptedSignature sourceRecord) {
        super(sourceRecord);

        assert sourceRecord != null;
    }

    @Override
    public short getType() {
        return 75;
    }

    public SymlinkEntry() {
    }

    @Override
    public int readBody(final ByteBuffer data) {
        // This level has no fields, yet it still reads its own count byte. writeBody writes a
        // count of zero, so each class level keeps its own chunk group.
        int version = super.readBody(data);
        final byte count = data.get();

        int key;
        int len;
        int mark;
        for (byte i = 0; i < count; i++) {
            len  = Codec2.readChunkLength(data);
            key  = data.getInt();
            mark = data.position();

            switch(key) {
                default:
                    addChunk(data, len, key, version);
                }
            skipChunkRemainder(data, mark, len, key);
        }

        return version + 1;
    }

    @Override
    public int writeBody(final ByteBuffer data) {
        int version = super.writeBody(data);

        final int insertCount = writePlaceholder(data);

        byte gkeys = 0;


        writeLevels(data, gkeys, insertCount, version);

        return version + 1;
    }
}
