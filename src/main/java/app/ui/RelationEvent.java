/*
 * Message of type 1818 that wraps a Relation through the serialized-object base and adds one
 * accepted flag. The flag is written as a single byte after the base's custom data and read back
 * in the same order.
 */
package app.ui;

import java.nio.ByteBuffer;

public class RelationEvent extends SerializedObjectMessage {

    private boolean accepted;

    public RelationEvent() {
    }

    /** The relation as it stands; accepted when both sides are connected already. */
    public RelationEvent(Relation pair, boolean accepted) {
        super(pair);
        this.accepted = accepted;
    }

    public Relation getPair() {
        return (Relation) super.getObject();
    }

    public boolean isAccepted() {
        return accepted;
    }

    @Override
    protected void skipCustomData(ByteBuffer in, int length) {
        super.skipCustomData(in, length);
        // Only the byte value 1 reads as accepted; any other value gives false. This must stay
        // after the super call to match the order in writeCustomData.
        accepted = in.get() == 1;
    }

    @Override
    protected void writeCustomData(ByteBuffer out) {
        super.writeCustomData(out);
        out.put((byte) (accepted ? 1 : 0));
    }

    @Override
    public short getType() {
        return 1818;
    }
}
