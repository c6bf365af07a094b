/*
 * Gathers Link6 entries built from element keys and serializes them together with a boolean flag.
 * As an ActionHook, run wraps each visited element's key in a new Link6 and appends it through
 * addEntry. readBody and writeBody then move the list and the flag as id-tagged chunks after the
 * base class body. The flag chunk is always written, and the entries chunk only while the list is
 * non-null.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class FlaggedList extends ActionHook {

    private boolean flag;
    private ArrayList entries;

    /**
     * The list starts empty, so addEntry and run can be called straight away.
     */
    public FlaggedList(boolean flag) {
        this.flag = flag;
        this.entries = new ArrayList();
    }

    /**
     * Requires entries to be non-null. The no-argument constructor leaves it null until readBody
     * reads an entries chunk.
     */
    public void addEntry(Link6 t) {
        this.entries.add(t);
    }

    @Override
    public void run(FileElement elem, boolean flag) {
        // Each call adds one entry, so visiting the same element twice stores two links.
        addEntry(new Link6(elem.key()));
    }

    @Override
    public short getType() {
        return (short) 1401;
    }

    public FlaggedList() {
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
                    // The list read here replaces the current one, dropping any entries run added
                    // earlier.
                    this.entries = new ArrayList(entryCount);
                    for (int j = 0; j < entryCount; j++) {
                        Link6 link = Link6.read(buffer);
                        this.entries.add(link);
                    }
                    break;
                case -948638070:
                    this.flag = Codec2.readBoolean(buffer);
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
                Link6 link = (Link6) iterator.next();
                link.toBytes(buffer);
                size--;
            }
            // This is checked only when assertions are enabled. It confirms the count written
            // matches the number of links actually emitted.
            assert (size == 0);
            patchLength(buffer, mark);
        }
        // The flag chunk is unconditional, so the written count is 1 with a null list and 2
        // otherwise.
        count = (byte) (1 + count);
        int mark = writeHeaderPlaceholder(buffer, -948638070);
        Codec2.writeBoolean(this.flag, buffer);
        patchLength(buffer, mark);
        writeLevels(buffer, count, countPos, level);
        return (1 + level);
    }

}
