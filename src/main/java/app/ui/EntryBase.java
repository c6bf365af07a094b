/*
 * Abstract record that copies the primary and secondary keys out of an EncryptedSignature and
 * stores them as two tagged chunks in its own chunk group. readBody and writeBody each handle the
 * superclass level first and then their own group, and return the superclass level plus one, so
 * subclasses stack further groups in the same order.
 */
package app.ui;

import java.nio.ByteBuffer;

// Record that refers to an EncryptedSignature by its primary and secondary keys.
public abstract class EntryBase extends TypedRecord2 {

    private ElementKey keyA;
    private ElementKey keyB;

    /**
     * Kept only in memory: writeBody never writes it, so a record built with the no-argument
     * constructor and filled by readBody returns null from getSourceRecord.
     */
    private EncryptedSignature sourceRecord;


    public EntryBase(final EncryptedSignature sourceRecord) {
        this.sourceRecord = sourceRecord;
        keyA = sourceRecord.getPrimaryKey();
        keyB = sourceRecord.getSecondaryKey();
    }

    public EncryptedSignature getSourceRecord() {
        return sourceRecord;
    }

    public EntryBase() {
    }

    @Override
    public int readBody(final ByteBuffer data) {
        int version2 = super.readBody(data);
        final byte count = data.get();

        int key;
        int len;
        int mark;
        // Chunks are dispatched by tag value, so it does not matter that the writer puts keyB
        // first; a key whose chunk is absent stays null.
        for (byte i = 0; i < count; i++) {
            len  = Codec2.readChunkLength(data);
            key  = data.getInt();
            mark = data.position();

            switch(key) {
                case -902467798:
                    keyA = ElementKey.read(data);
                    break;
                case -817598092:
                    keyB = ElementKey.read(data);
                    break;
                default:
                    addChunk(data, len, key, version2);
                }
            skipChunkRemainder(data, mark, len, key);
        }

        return version2 + 1;
    }

    @Override
    public int writeBody(final ByteBuffer data) {
        int version2 = super.writeBody(data);

        final int insertCount = writePlaceholder(data);

        int mark;
        byte gkeys = 0;

        if (keyB != null) {
            gkeys++;
            mark = writeHeaderPlaceholder(data, -817598092);
            keyB.toBytes(data);
            patchLength(data, mark);
        }

        if (keyA != null) {
            gkeys++;
            mark = writeHeaderPlaceholder(data, -902467798);
            keyA.toBytes(data);
            patchLength(data, mark);
        }

        writeLevels(data, gkeys, insertCount, version2);

        return version2 + 1;
    }
}
