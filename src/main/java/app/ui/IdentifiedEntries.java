/*
 * Record of type 2601 with three optional fields: a list of ElementKey entries, a HashedName
 * reference and a primary key. readBody walks int-keyed chunks, fills the field each known key
 * names and passes unknown keys to addChunk. writeBody emits only the non-null fields, each
 * between a header placeholder and patchLength, then passes the field count to writeLevels. The
 * name reference is read through the default protocol serializer but written with its own toBytes,
 * so the two must agree on the bytes.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class IdentifiedEntries extends TypedRecord2 {

    private ElementKey primary;
    
    private HashedName nameRef;
    
    private ArrayList entries;

    @Override
    public short getType() {
        return 2601;
    }

    @Override
    public int readBody(ByteBuffer buffer) {
        int version = super.readBody(buffer);
        // One signed byte gives the number of chunks that follow.
        int count = buffer.get();
        for (int j = 0; j < count; j++) {
            int varLen = Codec2.readChunkLength(buffer);
            int key = buffer.getInt();
            int mark = buffer.position();
            switch (key) {
                case 0xe9e405d3:
                    int entryCount;
                    entryCount = Codec2.readCount(buffer);
                    // Capping the count at the remaining byte count before the list is allocated
                    // turns a corrupt count, such as 1000 with 40 bytes left, into
                    // BufferUnderflowException instead of sizing a huge list.
                    if (entryCount < 0 || entryCount > buffer.remaining()) {
                        throw new BufferUnderflowException();
                    }
                    entries = new ArrayList(entryCount);
                    for (int k = 0; k < entryCount; k++) {
                        ElementKey entry;
                        entry = ElementKey.read(buffer);
                        entries.add(entry);
                    }

                    break;

                case 0x002eaded:
                    // The cast throws ClassCastException if the serializer returns anything other
                    // than a HashedName.
                    nameRef = (HashedName) CompositeSerializer.DEFAULT.getProtocolSerializer().readFrom(buffer);
                    break;

                case 0x0653f2b3:
                    primary = ElementKey.read(buffer);
                    break;

                default:
                    addChunk(buffer, varLen, key, version);
                    break;
            }

            // Runs after every chunk, known or unknown.
            skipChunkRemainder(buffer, mark, varLen, key);
        }

        return version + 1;
    }

    @Override
    public int writeBody(ByteBuffer buffer) {
        int version = super.writeBody(buffer);
        byte fieldCount = 0;
        int fieldCountPos = writePlaceholder(buffer);
        // A null list writes no field. An empty list writes a field with a count of zero, which
        // readBody turns back into an empty list, so null and empty stay distinct.
        if (entries != null) {
            fieldCount++;
            int varHeaderPos = writeHeaderPlaceholder(buffer, 0xe9e405d3);
            int remaining = entries.size();
            Codec2.writeCount(remaining, buffer);
            // remaining drops by one per written entry. The assert checks that the iterations
            // matched size.
            for (Iterator iterator = entries.iterator(); iterator.hasNext(); remaining--) {
                ElementKey entry = (ElementKey) iterator.next();
                entry.toBytes(buffer);
            }

            assert remaining == 0;
            patchLength(buffer, varHeaderPos);
        }
        if (nameRef != null) {
            fieldCount++;
            int varHeaderPos = writeHeaderPlaceholder(buffer, 0x002eaded);
            nameRef.toBytes(buffer);

            patchLength(buffer, varHeaderPos);
        }

        if (primary != null) {
            fieldCount++;
            int varHeaderPos = writeHeaderPlaceholder(buffer, 0x0653f2b3);
            primary.toBytes(buffer);

            patchLength(buffer, varHeaderPos);
        }

        // fieldCount counts only the fields actually written, from zero to three.
        writeLevels(buffer, fieldCount, fieldCountPos, version);
        return version + 1;
    }
}
