package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Record of type 2601 with a primary key, a hashed name and a list of keys. Each of these is
 * written as an optional tagged chunk.
 */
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
        int out_version = super.readBody(buffer);
        int count = buffer.get();
        for (int j = 0; j < count; j++) {
            int varLen = Codec2.readChunkLength(buffer);
            int _varKey = buffer.getInt();
            int _pos = buffer.position();
            switch (_varKey) {
                case 0xe9e405d3:
                    int count_varEntries;
                    count_varEntries = Codec2.readCount(buffer);
                    // The count is checked against the bytes left, so a corrupt count fails here
                    // before a large list is allocated.
                    if (count_varEntries < 0 || count_varEntries > buffer.remaining()) {
                        throw new BufferUnderflowException();
                    }
                    entries = new ArrayList(count_varEntries);
                    for (int j1 = 0; j1 < count_varEntries; j1++) {
                        ElementKey _varentries;
                        _varentries = ElementKey.read(buffer);
                        entries.add(_varentries);
                    }

                    break;

                case 0x002eaded:
                    // The name is read through the shared protocol serializer. It must yield a
                    // HashedName, or the cast throws ClassCastException.
                    nameRef = (HashedName) CompositeSerializer.DEFAULT.getProtocolSerializer().readFrom(buffer);
                    break;

                case 0x0653f2b3:
                    primary = ElementKey.read(buffer);
                    break;

                default:
                    // Unknown keys go to addChunk instead of failing the read.
                    addChunk(buffer, varLen, _varKey, out_version);
                    break;
            }

            skipChunkRemainder(buffer, _pos, varLen, _varKey);
        }

        return out_version + 1;
    }

    @Override
    public int getVersion2(ByteBuffer buffer) {
        int out_version = super.getVersion2(buffer);
        byte fieldCount = 0;
        // The count slot is reserved first and filled by writeLevels. Only non-null fields are
        // counted, so the count equals the number of chunks written.
        int fieldCountPos = writePlaceholder(buffer);
        if (entries != null) {
            fieldCount++;
            int varHeaderPos = writeHeaderPlaceholder(buffer, 0xe9e405d3);
            int count_entries = entries.size();
            Codec2.writeCount(count_entries, buffer);
            // count_entries drops by one per written entry. The assert checks that the iterations
            // matched size.
            for (Iterator iterator = entries.iterator(); iterator.hasNext(); count_entries--) {
                ElementKey varentries = (ElementKey) iterator.next();
                varentries.toBytes(buffer);
            }

            assert count_entries == 0;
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

        writeLevels(buffer, fieldCount, fieldCountPos, out_version);
        return out_version + 1;
    }
}
