/*
 * Record of type 2600 that holds the hash NameHasher computes from a SafeName at construction. The
 * hash also serves as the identifier and the string form. readBody and writeBody use the chunked
 * layout of TypedRecord2: a field count, then for each field a length, an int key and the value.
 * Keys this class does not know are kept through addChunk.
 */
package app.ui;

import java.nio.ByteBuffer;

public class HashedName extends TypedRecord2 {

    private String hashedName;

    public HashedName(SafeName name) {
        hashedName = NameHasher.hashName(name.getName());
    }

    public String getIdentifier() {
        return hashedName;
    }

    @Override
    public short getType() {
        return 2600;
    }

    @Override
    public String toString() {
        return getIdentifier();
    }

    /**
     * This form leaves hashedName null until readBody fills it. While it stays null, writeBody
     * writes no field for it.
     */
    public HashedName() {
    }

    @Override
    public int readBody(ByteBuffer buffer) {
        int version = super.readBody(buffer);
        // The count is one signed byte, so a value above 127 reads as negative and the loop does
        // not run.
        int count = buffer.get();
        for (int j = 0; j < count; j++) {
            int varLen = Codec2.readChunkLength(buffer);
            int key = buffer.getInt();
            int mark = buffer.position();
            switch (key) {
                case 0x05f6a1f0:
                    hashedName = Codec2.readString(buffer);
                    break;

                default:
                    addChunk(buffer, varLen, key, version);
                    break;
            }

            // Runs after every chunk, known or unknown, with the position just after the key and
            // the declared length.
            skipChunkRemainder(buffer, mark, varLen, key);
        }

        return version + 1;
    }

    @Override
    public int writeBody(ByteBuffer buffer) {
        int version = super.writeBody(buffer);
        byte fieldCount = 0;
        // The slot position and fieldCount both go to writeLevels only after the fields are
        // written, because the count is not known until then.
        int fieldCountPos = writePlaceholder(buffer);
        if (hashedName != null) {
            fieldCount++;
            int varHeaderPos = writeHeaderPlaceholder(buffer, 0x05f6a1f0);
            Codec2.writeString(hashedName, buffer);
            // Called with the header position once the value is written and its length is known.
            patchLength(buffer, varHeaderPos);
        }


        writeLevels(buffer, fieldCount, fieldCountPos, version);
        return version + 1;
    }
}
