/*
 * Reply with type code 31 carrying a node id, an integer index and a double rate; dispatch passes
 * them to a DoubleListener's onValue, and any other target fails the cast. On the wire the rate
 * comes first, then the index, then the node id behind a presence byte (0 for null, 1 before the
 * id).
 */
package app.ui;

import java.nio.ByteBuffer;

public class NodeRatePacket extends Reply {
    private NodeId nodeId;
    private int index;
    private double rate;

    public NodeRatePacket(NodeId nodeId, int index, double rate) {
        this.nodeId = nodeId;
        this.index = index;
        this.rate = rate;
    }

    @Override
    public void dispatch(Object obj) {
        ((DoubleListener) obj).onValue(nodeId, index, rate);
    }

    @Override
    public byte getType() {
        return 31;
    }

    /**
     * Reads in reverse of the constructor's parameter order, matching toBytes; both sides must
     * change together.
     */
    public NodeRatePacket(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
        rate = Codec2.readDouble(buffer);
        index = Codec2.readInt(buffer);
        if (buffer.get() == 0) {
            nodeId = null;
        } else {
            nodeId = NodeId.read(buffer);
        }
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
        Codec2.writeDouble(rate, buffer);
        Codec2.writeInt(index, buffer);
        if (nodeId == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            nodeId.toBytes(buffer);
        }
    }

    @Override
    public String toString() {
        String s = super.toString();
        String s1 = new StringBuilder(String.valueOf(s)).append("\t\tdouble2: ").append(
                rate).append("\n").toString();
        String s2 = new StringBuilder(String.valueOf(s1)).append("\t\tint1: ").append(index).append(
                "\n").toString();
        return new StringBuilder(String.valueOf(s2)).append("\t\tnodeid0: ").append(nodeId).append(
                "\n").toString();
    }
}
