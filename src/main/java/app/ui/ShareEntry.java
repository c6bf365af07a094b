/*
 * Record type 74 that carries only the EntryBase keys, taken from the signature of the linked
 * folder's container. Its own chunk group is written empty, and readBody hands anything found in
 * that group to addChunk.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ShareEntry extends LinkedEntry {



    public ShareEntry(final LinkedFolder element) throws ElementException {
        // The source record is the signature the element's container signs with.
        super(element.getContainer().getLinkEntry());
    }

    @Override
    public short getType() {
        return 74;
    }

    public ShareEntry() {
    }

    @Override
    public int readBody(final ByteBuffer data) {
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

        // The count slot is still reserved and passed to writeLevels with zero chunks, matching
        // the count byte that readBody reads for this level.
        final int insertCount = writePlaceholder(data);

        byte gkeys = 0;


        writeLevels(data, gkeys, insertCount, version);

        return version + 1;
    }
}
