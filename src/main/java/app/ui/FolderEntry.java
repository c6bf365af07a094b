/*
 * Record type 72 on top of LinkedEntry with no fields of its own; writeBody emits an empty chunk
 * group at this level and readBody consumes it, keeping the levels of the two sides aligned.
 */
package app.ui;

import java.nio.ByteBuffer;

public class FolderEntry extends LinkedEntry {



    public FolderEntry(final EncryptedSignature sourceRecord) {
        super(sourceRecord);
    }

    @Override
    public short getType() {
        return 72;
    }

    public FolderEntry() {
    }

    @Override
    public int readBody(final ByteBuffer data) {
        // No fields of its own; the count byte is still read so the chunk groups stay in step with
        // writeBody.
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

        // The reserved count slot is passed to writeLevels together with gkeys, which is zero
        // here, matching the count byte that readBody reads for this level.
        final int insertCount = writePlaceholder(data);

        byte gkeys = 0;


        writeLevels(data, gkeys, insertCount, version);

        return version + 1;
    }
}
