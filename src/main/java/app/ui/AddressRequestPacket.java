package app.ui;

import java.nio.ByteBuffer;

/**
 * Report record 2965 (see PacketFactoryRegistry) of the connection analysis: this node's id, its
 * external address as two servers saw it, the two ports they saw, and the resulting address
 * type (see TypedAddress). Sent through CloudSyncScheduler.
 */
public class AddressRequestPacket extends FlaggedRecord {
	private static final int NODE = "node".hashCode();
	private static final int ADDRESS = "address".hashCode();
	private static final int PORT_A = "portA".hashCode();
	private static final int PORT_B = "portB".hashCode();
	private static final int TYPE = "type".hashCode();

	private NodeId node;
	private String address;
	private int portA;
	private int portB;
	private byte type;

	public AddressRequestPacket() {
	}

	public AddressRequestPacket(NodeId node, String address, int portA, int portB, byte type) {
		this.node = node;
		this.address = address;
		this.portA = portA;
		this.portB = portB;
		this.type = type;
	}

	@Override
	public short getType() {
		return 2965;
	}

	@Override
	public int readBody(ByteBuffer buf) {
		int level = super.readBody(buf);
		byte count = buf.get();
		for (byte i = 0; i < count; i++) {
			int len = Codec2.readChunkLength(buf);
			int code = buf.getInt();
			int pos = buf.position();
			if (code == NODE)
				node = NodeId.read(buf);
			else if (code == ADDRESS)
				address = Codec2.readString(buf);
			else if (code == PORT_A)
				portA = Codec2.readInt(buf);
			else if (code == PORT_B)
				portB = Codec2.readInt(buf);
			else if (code == TYPE)
				type = Codec2.readByte(buf);
			else
				skipUnknownParam(buf, len, code, level);
			endParamRead(buf, pos, len, code);
		}
		return level + 1;
	}

	@Override
	public int writeBody(ByteBuffer buf) {
		int level = super.writeBody(buf);
		int countPos = reserveParamCount(buf);
		byte count = 0;
		int pos;
		if (node != null) {
			pos = beginParam(buf, NODE);
			node.toBytes(buf);
			endParam(buf, pos);
			count++;
		}
		if (address != null) {
			pos = beginParam(buf, ADDRESS);
			Codec2.writeString(address, buf);
			endParam(buf, pos);
			count++;
		}
		pos = beginParam(buf, PORT_A);
		Codec2.writeInt(portA, buf);
		endParam(buf, pos);
		count++;
		pos = beginParam(buf, PORT_B);
		Codec2.writeInt(portB, buf);
		endParam(buf, pos);
		count++;
		pos = beginParam(buf, TYPE);
		Codec2.writeByte(type, buf);
		endParam(buf, pos);
		count++;
		writeParamCount(buf, count, countPos, level);
		return level + 1;
	}

	@Override
	public String toString() {
		return "node = " + node + ", address = " + address + ", ports = " + portA + "/" + portB + ", type = " + type;
	}
}
