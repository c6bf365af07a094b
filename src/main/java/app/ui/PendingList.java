/*
 * Record of type 309 that carries the relations listed for one owner key.
 * RelationManager.applyPendLists reads them through getPends. The body is a chunk count followed
 * by tagged chunks, one for the owner and one for the relation list. A chunk with an unknown id is
 * handed to addChunk rather than failing the read.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class PendingList extends TypedRecord2 {
    /**
     * Raw list of Relation objects. It is null until set by the constructor or readBody, and
     * writeBody omits the field while it is null.
     */
    private ArrayList pends;
    private ElementKey owner;

    public PendingList() {
    }

    /** The relations of one owner key, as the server lists them. */
    public PendingList(ElementKey owner, ArrayList pends) {
        this.owner = owner;
        this.pends = pends;
    }

    public ArrayList getPends() {
        return pends;
    }

    @Override
    public String toString() {
        return new StringBuilder("Pending list for: ").append(owner).append(", ").append(pends.size())
                .append(" pends").toString();
    }

    @Override
    public short getType() {
        return 309;
    }

    @Override
    public int readBody(ByteBuffer in) {
        int readVersion = super.readBody(in);

        // Chunk count as writeBody produced it from numFieldSets; the loop decodes one tagged
        // chunk per count.
        byte numFieldSets = in.get();
        while (numFieldSets > 0) {
            int len = Codec2.readChunkLength(in);
            int fieldId = in.getInt();
            // Each chunk is a length, an int field id, then the payload. mark is where the payload
            // starts, so skipChunkRemainder can move past any bytes a case did not consume.
            int mark = in.position();
            switch (fieldId) {
            case 106164915:
                owner = ElementKey.read(in);
                break;
            case 109407671:
                // Each element is decoded by the default protocol serializer and must be a
                // Relation, or the cast throws.
                int numPends = Codec2.readCount(in);
                pends = new ArrayList(numPends);
                while (numPends > 0) {
                    Relation pe = (Relation) (CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(in));
                    pends.add(pe);
                    numPends--;
                }
                break;
            default:
                // unknown fields are kept as raw chunks
                addChunk(in, len, fieldId, readVersion);
            }
            skipChunkRemainder(in, mark, len, fieldId);
            numFieldSets--;
        }
        // Returns one more than the level the superclass read, matching writeBody's version + 1.
        return (readVersion + 1);
    }

    @Override
    public int writeBody(ByteBuffer out) {
        int version = super.writeBody(out);
        byte numFieldSets = 0;

        // Reserves the slot for the chunk count, which is only known after the optional fields are
        // written.
        int insertCount = writePlaceholder(out);
        if (owner != null) {
            numFieldSets++;
            // Writes the field id with a length placeholder that patchLength fills in after the
            // payload.
            int headerMark = writeHeaderPlaceholder(out, 106164915);
            owner.toBytes(out);
            patchLength(out, headerMark);
        }

        /* Pends */
        if (pends != null) {
            numFieldSets++;
            int headerMark = writeHeaderPlaceholder(out, 109407671);
            int num = pends.size();
            Codec2.writeCount(num, out);
            Iterator it = pends.iterator();
            while (it.hasNext()) {
                Relation entry = (Relation) it.next();
                entry.toBytes(out);
                num--;
            }
            // num drops by one per written entry, so the assertion checks that exactly size()
            // entries went out.
            assert num == 0;
            patchLength(out, headerMark);
        }

        // Hands the final chunk count and the slot reserved by writePlaceholder to writeLevels.
        writeLevels(out, numFieldSets, insertCount, version);
        return (version + 1);
    }
}
