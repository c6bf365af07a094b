package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service request: two strings; the reply starts a chunk (sent to a ChunkStartSink).
 * Type 74; the reply (type 75).
 */
public class PairTextAction extends BaseRecord {
	private String first;
	private String second;

	public PairTextAction(String first, String second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public byte getType() {
		return 74;
	}

	@Override
	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}

	/**
	 * Wire order: first, second; objects after a 0/1 presence byte.
	 */
	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		if (first == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			Codec2.writeString(first, out);
		}
		if (second == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			Codec2.writeString(second, out);
		}
	}

	public PairTextAction(ByteBuffer in) {
		super(in);
		if (in.get() == 0)
			this.first = null;
		else
			this.first = Codec2.readString(in);
		if (in.get() == 0)
			this.second = null;
		else
			this.second = Codec2.readString(in);
	}

	@Override
	public String toString() {
		String s = super.toString();
		s += "\t\tfirst: " + first + "\n";
		s += "\t\tsecond: " + second + "\n";
		return s;
	}
}
