/*
 * Record of type 314 that reports one side's decision in a relation. It holds the sender key, an
 * optional tag of type 6 or 66, the target, a message and the new RelationState. The constructor's
 * assertions require sender and target to pass isInSet and the state to be something other than
 * UNDECIDED. They also pair WANTS with ScheduledOffer instances. Each field travels as a tagged
 * chunk, is written only when non-null and can be read back in any order.
 */
package app.ui;

import java.nio.ByteBuffer;

public class RelationNotice extends TypedRecord2 {

    private ElementKey tag;
    private ElementKey sender;
    private ElementKey target;
    private String message;
    private RelationState state;

    public RelationNotice(ElementKey sender, ElementKey tag, ElementKey target, String message, RelationState state) {
        assert sender.isInSet();
        assert target.isInSet();
        assert tag == null || tag.matchesAnyType((byte) 6, (byte) 66);
        this.sender = sender;
        this.tag = tag;
        this.message = message;
        this.target = target;
        this.state = state;
        assert state != RelationState.UNDECIDED;
        // WANTS is allowed exactly when this object is a ScheduledOffer, in both directions.
        assert (state == RelationState.WANTS) == ((Object) this instanceof ScheduledOffer);
    }

    public ElementKey getSender() {
        return sender;
    }

    /** The sender's ref in the relation (type 6 or 66), or null. */
    public ElementKey getTag() {
        return tag;
    }

    public RelationState getState() {
        return state;
    }

    public ElementKey getTarget() {
        return target;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public short getType() {
        return 314;
    }

    /**
     * Leaves every field null for readBody to fill; the constructor's assertions do not run on
     * this path.
     */
    public RelationNotice() {
    }

    @Override
    public int readBody(ByteBuffer in) {
        int readVersion = super.readBody(in);

        // One tagged chunk is read per count. Fields with no chunk stay null.
        byte numFieldSets = in.get();
        while (numFieldSets > 0) {
            int fieldLen = Codec2.readChunkLength(in);
            int fieldId = in.getInt();
            int fieldStart = in.position();
            // Field ids must match those used by writeBody. An unknown id goes to addChunk instead
            // of failing the read.
            switch (fieldId) {
            case 3599307:
                sender = ElementKey.read(in);
                break;
            case 164916806:
                tag = ElementKey.read(in);
                break;
            case 954925063:
                message = Codec2.readString(in);
                break;
            case -1171161061:
                target = ElementKey.read(in);
                break;
            case -1986887892:
                state = RelationState.read(in);
                break;
            default:
                addChunk(in, fieldLen, fieldId, readVersion);
            }
            // Moves to the chunk's end from fieldStart and fieldLen, whatever the case consumed.
            skipChunkRemainder(in, fieldStart, fieldLen, fieldId);
            numFieldSets--;
        }
        return (readVersion + 1);
    }

    @Override
    public int writeBody(ByteBuffer out) {
        int version = super.writeBody(out);
        byte numFieldSets = 0;

        // Reserves the count position, which writeLevels fills once the present fields are
        // counted.
        int countPos = writePlaceholder(out);

        // Null fields are skipped, so the count written matches the chunks present and readBody
        // leaves those fields null.
        if (state != null) {
            numFieldSets++;
            int mark = writeHeaderPlaceholder(out, -1986887892);
            state.toBytes(out);
            patchLength(out, mark);
        }
        if (tag != null) {
            numFieldSets++;
            int mark = writeHeaderPlaceholder(out, 164916806);
            tag.toBytes(out);
            patchLength(out, mark);
        }
        if (message != null) {
            numFieldSets++;
            int mark = writeHeaderPlaceholder(out, 954925063);
            Codec2.writeString(message, out);
            patchLength(out, mark);
        }
        if (target != null) {
            numFieldSets++;
            int mark = writeHeaderPlaceholder(out, -1171161061);
            target.toBytes(out);
            patchLength(out, mark);
        }
        if (sender != null) {
            numFieldSets++;
            int mark = writeHeaderPlaceholder(out, 3599307);
            sender.toBytes(out);
            patchLength(out, mark);
        }

        writeLevels(out, numFieldSets, countPos, version);
        // Returns one past the superclass's version, as readBody does.
        return (version + 1);
    }
}
