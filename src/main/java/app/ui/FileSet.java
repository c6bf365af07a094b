/*
 * Serializes a set of files as id-tagged chunks after the base class body: an optional list of
 * ElementKeys, a byte of flags and an enabled boolean. flags and enabled are always written and
 * files only when non-null, so the written count is 2 or 3. readBody accepts the chunks in any
 * order and keeps the current value of any field whose chunk is absent.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class FileSet extends BaseMessage {

    private boolean enabled;
    private ArrayList files;
    private byte flags;

    @Override
    public short getType() {
        return (short) 1412;
    }

    @Override
    public int readBody(ByteBuffer buffer) {
        int level = super.readBody(buffer);
        // For a message written with files set, the count byte is 3 and the loop runs three times.
        byte fieldCount = buffer.get();
        for (int i = 0; i < fieldCount; i++) {
            int length = Codec2.readChunkLength(buffer);
            int fieldId = buffer.getInt();
            int start = buffer.position();
            // fields are tagged by id; unknown ids go to the base class
            switch (fieldId) {
                case -1297282981:
                    this.enabled = Codec2.readBoolean(buffer);
                    break;
                case 97434231:
                    int fileCount = Codec2.readCount(buffer);
                    // A fresh list sized to the count replaces any existing one; a count of zero
                    // gives an empty list rather than null.
                    this.files = new ArrayList(fileCount);
                    for (int j = 0; j < fileCount; j++) {
                        ElementKey elementKey = ElementKey.read(buffer);
                        this.files.add(elementKey);
                    }
                    break;
                case 97513095:
                    this.flags = Codec2.readByte(buffer);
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
        if (this.files != null) {
            count = (byte) (1 + count);
            int mark = writeHeaderPlaceholder(buffer, 97434231);
            int size = this.files.size();
            Codec2.writeCount(size, buffer);
            Iterator iterator = this.files.iterator();
            while (iterator.hasNext()) {
                // Every list element must be an ElementKey, or the cast fails partway through the
                // write.
                ElementKey elementKey = (ElementKey) iterator.next();
                elementKey.toBytes(buffer);
                size--;
            }
            // This is active only with assertions enabled. It confirms the loop wrote exactly as
            // many keys as the count says.
            assert (size == 0);
            patchLength(buffer, mark);
        }
        // flags and enabled are written even when zero or false, so a reader always receives both.
        count = (byte) (1 + count);
        int mark = writeHeaderPlaceholder(buffer, 97513095);
        Codec2.writeByte(this.flags, buffer);
        patchLength(buffer, mark);
        count = (byte) (1 + count);
        mark = writeHeaderPlaceholder(buffer, -1297282981);
        Codec2.writeBoolean(this.enabled, buffer);
        patchLength(buffer, mark);
        writeLevels(buffer, count, countPos, level);
        return (1 + level);
    }

}
