/*
 * Record type 77 that links to a password-protected folder. The source record comes from the
 * folder's container, and keyRef, taken from the folder, is stored as one extra chunk at this
 * level on top of the LinkedEntry levels.
 */
package app.ui;

import java.nio.ByteBuffer;

public class PasswordEntry extends LinkedEntry {

    private ElementKey keyRef;

    public PasswordEntry(final LinkedFolder linkedFolder) throws ElementException {
        // The source record is the signature the linked folder's container signs with; keyRef comes from
        // its getFolderFor.
        super(linkedFolder.getContainer().getLinkEntry());

        this.keyRef = linkedFolder.getFolderFor();

        // The folder data must hold a password; the assert checks this only when assertions are
        // on.
        assert linkedFolder.getFolderData().hasPassword();
    }

    @Override
    public short getType() {
        return 77;
    }

    public PasswordEntry() {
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
                case -80572657:
                    // When this chunk is absent keyRef stays null, and writeBody then omits it, so
                    // a null keyRef survives a write and read.
                    keyRef = ElementKey.read(data);
                    break;
                default:
                    addChunk(data, len, key, level);
                }
            skipChunkRemainder(data, mark, len, key);
        }

        return level + 1;
    }

    @Override
    public int writeBody(final ByteBuffer data) {
        int level = super.writeBody(data);

        final int insertCount = writePlaceholder(data);

        int mark;
        byte gkeys = 0;

        if (keyRef != null) {
            gkeys++;
            mark = writeHeaderPlaceholder(data, -80572657);
            keyRef.toBytes(data);
            patchLength(data, mark);
        }

        writeLevels(data, gkeys, insertCount, level);

        return level + 1;
    }
}
