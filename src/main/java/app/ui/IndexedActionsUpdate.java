/*
 * Unsigned request of type 22, built by PairSender.sendActions, that asks for actions from a given
 * index and carries signature markers. When built locally, the start and end marker fields hold
 * one object, the result of marker.copy(). When decoded, each marker is read separately behind its
 * own presence byte, in the order start marker, index, end marker, which toBytes writes the same
 * way. A reply's Action array lands in actionsPayload through applyActions and is not serialized.
 */
package app.ui;

import java.nio.ByteBuffer;

public class IndexedActionsUpdate extends AbstractMessage
        implements ActionsHandler {

    private Signature startMarker;
    private Signature endMarker;
    private int index;
    private ActionsPayload actionsPayload;

    public IndexedActionsUpdate(int index, Signature marker) {
        super();
        this.index = index;
        // A null marker fails here with a NullPointerException, so callers must pass one.
        startMarker = marker.copy();
        endMarker = startMarker;
    }

    @Override
    public byte getType() {
        return 22;
    }

    @Override
    public final boolean isSigned() {
        return false;
    }

    public void applyActions(Action[] actions) {
        actionsPayload = new ActionsPayload(actions);
    }

    @Override
    public PartitionKey getPartitionKey() {
        return PartitionKey.DEFAULT;
    }

    /**
     * The end marker, which carries the signer's keys (read back, the start marker has none): its
     * primary key names the user whose actions are asked for.
     */
    public Signature getSignature() {
        return endMarker;
    }

    /** Position of the first action wanted. */
    public int getIndex() {
        return index;
    }

    public IndexedActionsUpdate(ByteBuffer buf) {
        super(buf);
        assert buf != null;
        // Each marker is optional on the wire, so a decoded message can hold either, both or
        // neither.
        byte startPresence = buf.get();
        if (0 == startPresence) {
            this.startMarker = null;
        } else {
            this.startMarker = Signature.read(buf);
        }
        // The index always sits between the two markers.
        this.index = Codec2.readInt(buf);
        byte endPresence = buf.get();
        if (0 == endPresence) {
            this.endMarker = null;
        } else {
            this.endMarker = Signature.read(buf);
        }
    }

    @Override
    public void toBytes(ByteBuffer buf) {
        super.toBytes(buf);
        assert buf != null;
        if (null == this.startMarker) {
            buf.put((byte) 0);
        } else {
            buf.put((byte) 1);
            this.startMarker.toBytes(buf);
        }
        Codec2.writeInt(this.index, buf);
        if (null == this.endMarker) {
            buf.put((byte) 0);
        } else {
            buf.put((byte) 1);
            this.endMarker.toBytes(buf);
        }
    }

    @Override
    public String toString() {
        String s = super.toString();
        s += "\t\taaaSignatureStartMarker: " + this.startMarker + "\n";
        s += "\t\tint1: " + this.index + "\n";
        s += "\t\tzzzSignatureEndMarker: " + this.endMarker + "\n";
        return s;
    }

}
