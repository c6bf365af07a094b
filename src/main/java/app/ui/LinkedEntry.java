/*
 * Abstract level between EntryBase and the folder-linked entries; it adds no fields, but its
 * readBody and writeBody still handle its own chunk group so that subclass levels stay aligned.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class LinkedEntry extends EntryBase {

    public LinkedEntry(final EncryptedSignature sourceRecord) {
        super(sourceRecord);
    }

    public LinkedEntry() {
    }

    @Override
    public int readBody(final ByteBuffer data) {
        int level = super.readBody(data);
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
                    // Unknown chunks are kept through addChunk with the level that EntryBase
                    // returned.
                    addChunk(data, len, key, level);
                }
            skipChunkRemainder(data, mark, len, key);
        }

        return level +1;
    }

    @Override
    public int writeBody(final ByteBuffer data) {
        int level = super.writeBody(data);

        final int insertCount = writePlaceholder(data);

        byte gkeys = 0;


        writeLevels(data, gkeys, insertCount, level);

        return level + 1;
    }
}
