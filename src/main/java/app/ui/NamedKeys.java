/*
 * Serializes an array of ElementKeys, a String name and a Path parent, each as an optional
 * id-tagged chunk after the base class body. readBody replaces whichever fields have a chunk
 * present and leaves the others as they were. writeBody emits only non-null fields, so with just a
 * name set the count is 1.
 */
package app.ui;

import java.nio.ByteBuffer;

public class NamedKeys extends BaseMessage {

        private ElementKey[] keys;
        private String name;
        private Path parent;

    @Override
    public short getType() {
        return (short) 1405;
    }

    @Override
    public int readBody(ByteBuffer buffer) {
        int level = super.readBody(buffer);
        byte fieldCount = buffer.get();
        for (int i = 0; i < fieldCount; i++) {
            int length = Codec2.readChunkLength(buffer);
            int fieldId = buffer.getInt();
            int start = buffer.position();
            // fields are tagged by id; unknown ids go to the base class
            switch (fieldId) {
                case -1413299531:
                    int keyCount = Codec2.readCount(buffer);
                    // A count of zero yields an empty array, which writeBody writes back as a
                    // chunk with count 0.
                    this.keys = new ElementKey[keyCount];
                    for (int j = 0; j < keyCount; j++) {
                        this.keys[j] = ElementKey.read(buffer);
                    }
                    break;
                case 3373707:
                    this.name = Codec2.readString(buffer);
                    break;
                case 3433509:
                    // The parent is read as a whole protocol message and cast to Path; writeBody
                    // emits it with toBytes.
                    this.parent = (Path) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buffer);
                    break;
                default:
                    addChunk(buffer, length, fieldId, level);
            }
            skipChunkRemainder(buffer, start, length, fieldId);
        }
        return (1 + level);
    }

    @Override
    public int writeBody(ByteBuffer buffer) {
        int level = super.writeBody(buffer);
        byte count = 0;
        int countPos = writePlaceholder(buffer);
        if (this.keys != null) {
            count = (byte) (1 + count);
            int mark = writeHeaderPlaceholder(buffer, -1413299531);
            Codec2.writeCount(this.keys.length, buffer);
            ElementKey[] array = this.keys;
            // Here length is the array size, not the chunk length that readBody uses.
            int length = array.length;
            for (int j = 0; j < length; j++) {
                ElementKey elementKey = array[j];
                elementKey.toBytes(buffer);
            }
            patchLength(buffer, mark);
        }
        // A null name skips the chunk entirely.
        if (this.name != null) {
            count = (byte) (1 + count);
            int mark = writeHeaderPlaceholder(buffer, 3373707);
            Codec2.writeString(this.name, buffer);
            patchLength(buffer, mark);
        }
        if (this.parent != null) {
            count = (byte) (1 + count);
            int mark = writeHeaderPlaceholder(buffer, 3433509);
            this.parent.toBytes(buffer);
            patchLength(buffer, mark);
        }
        writeLevels(buffer, count, countPos, level);
        return (1 + level);
    }

}
