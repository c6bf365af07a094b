package app.ui;

import java.nio.ByteBuffer;

/**
 * Machine service reply of type 45 (see MachinePacketFactory), answering TargetRoutingPacket (44),
 * the target-side twin of BackupRoutingPacket: as NodeRatePacket (31) answers that one, it carries
 * the answering node, an index and a rate, here to a ValueHandler (LoginCallback2 records the node
 * as the login's target).
 */
public class PacketMessage45 extends Reply {
	private NodeId nodeId;
	private int index;
	private double rate;

	public PacketMessage45(NodeId nodeId, int index, double rate) {
		this.nodeId = nodeId;
		this.index = index;
		this.rate = rate;
	}

	@Override
	public void dispatch(Object listener) {
		((ValueHandler) listener).handleValue(nodeId, index, rate);
	}

	@Override
	public byte getType() {
		return 45;
	}

	/**
	 * Wire order as NodeRatePacket: rate (double), index (int), then a presence byte and the node
	 * id. toBytes writes the same order.
	 */
	public PacketMessage45(ByteBuffer buffer) {
		super(buffer);
		rate = Codec2.readDouble(buffer);
		index = Codec2.readInt(buffer);
		nodeId = buffer.get() == 0 ? null : NodeId.read(buffer);
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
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
		return super.toString() + "\t\tdouble2: " + rate + "\n\t\tint1: " + index + "\n\t\tnodeid0: " + nodeId + "\n";
	}
}
