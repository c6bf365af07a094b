package app.ui;

import java.nio.ByteBuffer;

/**
 * Machine-service request of type 42: asks for the timed entries of a metric in the range from..to.
 * The reply is a RemoteCallMessage (43) for a TimedEventHandler. Wire order: from, to, then the
 * metric name after a presence byte.
 */
public class RangeMessage extends BaseAttribute {
	private int from;
	private int to;
	private String metric;

	public RangeMessage(int from, int to, String metric) {
		this.from = from;
		this.to = to;
		this.metric = metric;
	}

	@Override
	public byte getType() {
		return 42;
	}

	@Override
	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}

	public RangeMessage(ByteBuffer buffer) {
		super(buffer);
		from = Codec2.readInt(buffer);
		to = Codec2.readInt(buffer);
		metric = buffer.get() == 0 ? null : Codec2.readString(buffer);
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		Codec2.writeInt(from, buffer);
		Codec2.writeInt(to, buffer);
		if (metric == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			Codec2.writeString(metric, buffer);
		}
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tfrom: " + from + "\n\t\tto: " + to + "\n\t\tmetric: " + metric + "\n";
	}
}
