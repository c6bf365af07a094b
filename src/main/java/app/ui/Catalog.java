/*
 * Collects Link6 entries and an ElementKey-to-Reference map, and serializes both as id-tagged
 * chunks after the base class body. As an ActionHook, run appends a link for each element that
 * reports itself shareable. readBody replaces the list and the map, and writeBody emits them. The
 * boolean constructor starts with empty collections. The no-argument constructor leaves both null,
 * so neither chunk is written until readBody fills them.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Catalog extends ActionHook {

    private ArrayList entries;
    private HashMap index;

    /**
     * Both collections start empty, so run can append at once and writeBody emits both chunks with
     * a count of zero.
     */
    public Catalog(boolean flag) {
        this.entries = new ArrayList();
        this.index = new HashMap();
    }

    @Override
    public void run(FileElement elem, boolean flag) {
        // Only elements for which isShareableNow returns true for the given flag contribute a
        // link.
        if (elem.isShareableNow(flag)) {
            this.entries.add(elem.getPublicLink());
        }
    }

    @Override
    public short getType() {
        return (short) 1406;
    }

    public Catalog() {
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
                case 445333603:
                    int entryCount = Codec2.readCount(buffer);
                    // The list is replaced rather than appended to, so entries gathered by run
                    // before a read are dropped.
                    this.entries = new ArrayList(entryCount);
                    for (int j = 0; j < entryCount; j++) {
                        Link6 link = Link6.read(buffer);
                        this.entries.add(link);
                    }
                    break;
                case 3440774:
                    int indexCount = Codec2.readCount(buffer);
                    this.index = new HashMap(indexCount);
                    for (int j = 0; j < indexCount; j++) {
                        ElementKey elementKey = ElementKey.read(buffer);
                        // Values are read as whole protocol messages through the shared serializer
                        // and cast, so a message of another type here raises ClassCastException.
                        Reference ref = (Reference) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buffer);
                        // If two pairs carry equal keys, put keeps the later value.
                        this.index.put(elementKey, ref);
                    }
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
        if (this.entries != null) {
            count = (byte) (1 + count);
            int mark = writeHeaderPlaceholder(buffer, 445333603);
            int size = this.entries.size();
            Codec2.writeCount(size, buffer);
            Iterator iterator = this.entries.iterator();
            while (iterator.hasNext()) {
                // The cast requires every entry to be a Link6; anything else in the list fails
                // here, after the chunk header is written.
                Link6 link = (Link6) iterator.next();
                link.toBytes(buffer);
                size--;
            }
            // This is checked only when assertions are enabled. It confirms the iterator visited
            // exactly as many links as the count written above.
            assert (size == 0);
            patchLength(buffer, mark);
        }
        if (this.index != null) {
            count = (byte) (1 + count);
            int mark = writeHeaderPlaceholder(buffer, 3440774);
            int size = this.index.size();
            Codec2.writeCount(size, buffer);
            Map.Entry entry;
            // HashMap iteration order is unspecified, so the same map may emit its pairs in a
            // different order; readBody does not depend on that order.
            for (Iterator iterator = this.index.entrySet().iterator(); iterator.hasNext(); ) {
                entry = (Map.Entry) iterator.next();
                ElementKey elementKey = (ElementKey) entry.getKey();
                Reference ref = (Reference) entry.getValue();
                elementKey.toBytes(buffer);
                ref.toBytes(buffer);
                size--;
            }
            assert (size == 0);
            patchLength(buffer, mark);
        }
        writeLevels(buffer, count, countPos, level);
        return (1 + level);
    }

}
