package app.ui;

import java.nio.ByteBuffer;

/**
 * The heartbeat a client sends to the machine server every 30 s (see TickSender): which machine
 * and node it is, the channel it is reachable on, its current traffic (out, in), its cache use and
 * size in MB, the tick count, its measured download and upload rates, and whether it is healthy
 * and whether it lost its connection. Overlay message; type -96 (the free slot in MessageReader2's
 * range) is provisional. Object fields after a presence byte.
 */
public class TickMessage extends Message {
	private MachineId machine;
	private NodeId node;
	private Address channel;
	private int out;
	private int in;
	private int diskStored;
	private int diskSize;
	private int tickCount;
	private double downloadRate;
	private double uploadRate;
	private boolean healthy;
	private boolean disconnected;

	public TickMessage(MachineId machine, NodeId node, Address channel, int out, int in, int diskStored, int diskSize,
			int tickCount, double downloadRate, double uploadRate) {
		this.machine = machine;
		this.node = node;
		this.channel = channel;
		this.out = out;
		this.in = in;
		this.diskStored = diskStored;
		this.diskSize = diskSize;
		this.tickCount = tickCount;
		this.downloadRate = downloadRate;
		this.uploadRate = uploadRate;
	}

	public TickMessage(ByteBuffer buf) {
		super(buf);
		machine = buf.get() == 0 ? null : MachineId.read(buf);
		node = buf.get() == 0 ? null : NodeId.read(buf);
		channel = buf.get() == 0 ? null : Address.parse(buf);
		out = Codec2.readInt(buf);
		in = Codec2.readInt(buf);
		diskStored = Codec2.readInt(buf);
		diskSize = Codec2.readInt(buf);
		tickCount = Codec2.readInt(buf);
		downloadRate = Codec2.readDouble(buf);
		uploadRate = Codec2.readDouble(buf);
		healthy = Codec2.readBoolean(buf);
		disconnected = Codec2.readBoolean(buf);
	}

	@Override
	public byte getType() {
		return -96;
	}

	public void setHealthy(boolean healthy) {
		this.healthy = healthy;
	}

	public void setDisconnected(boolean disconnected) {
		this.disconnected = disconnected;
	}

	public boolean isHealthy() {
		return healthy;
	}

	public boolean isDisconnected() {
		return disconnected;
	}

	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
		if (machine == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			machine.toBytes(buf);
		}
		if (node == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			node.toBytes(buf);
		}
		if (channel == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			channel.toBytes(buf);
		}
		Codec2.writeInt(out, buf);
		Codec2.writeInt(in, buf);
		Codec2.writeInt(diskStored, buf);
		Codec2.writeInt(diskSize, buf);
		Codec2.writeInt(tickCount, buf);
		Codec2.writeDouble(downloadRate, buf);
		Codec2.writeDouble(uploadRate, buf);
		Codec2.writeBoolean(healthy, buf);
		Codec2.writeBoolean(disconnected, buf);
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tmachine: " + machine + ", node: " + node + ", tick " + tickCount
				+ (healthy ? ", healthy" : "") + (disconnected ? ", disconnected" : "") + "\n";
	}
}
