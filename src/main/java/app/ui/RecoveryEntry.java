/*
 * Record type 73 that stores the linked folder's getFolderFor key as keyRef in one chunk on top of
 * the LinkedEntry levels, with the source record taken from the folder's container.
 */
package app.ui;

import java.nio.ByteBuffer;

public class RecoveryEntry extends LinkedEntry {

    private ElementKey keyRef;

    public RecoveryEntry(final LinkedFolder linkedFolder) throws ElementException
    {
        // The source record is the signature the linked folder's container signs with; keyRef comes from
        // its getFolderFor.
        super(linkedFolder.getContainer().getLinkEntry());

        this.keyRef = linkedFolder.getFolderFor();

        // The linked folder must report isFolder; the assert checks this only when assertions are
        // on.
        assert linkedFolder.isFolder();
    }

    @Override
    public short getType() {
        return 73;
    }

    public RecoveryEntry() {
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
                case 379420417:
                    keyRef = ElementKey.read(data);
                    break;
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

        int mark;
        byte gkeys = 0;

        // A null keyRef writes no chunk and reads back as null; a present one is written under its
        // tag, with the length patched afterwards.
        if (keyRef != null) {
            gkeys++;
            mark = writeHeaderPlaceholder(data, 379420417);
            keyRef.toBytes(data);
            patchLength(data, mark);
        }

        writeLevels(data, gkeys, insertCount, version);

        return version + 1;
    }
}
