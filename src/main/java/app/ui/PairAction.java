package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service request: stores four strings for an element.
 * Type 4; the reply PairReply (5) goes to PairListener2.
 */
public class PairAction extends BaseRecord implements PairListener2 {
	private ElementKey elementKey;
	private String first;
	private String second;
	private String third;
	private String fourth;
	private PairReply reply;

	public PairAction(ElementKey elementKey, String first, String second, String third, String fourth) {
		this.elementKey = elementKey;
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
	}

	@Override
	public byte getType() {
		return 4;
	}

	@Override
	public final boolean isMutating() {
		return true;
	}

	@Override
	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}

	/** Server side: builds the reply (PairReply) from the answer. */
	public void onReloaded() {
		reply = new PairReply();
	}

	public PairReply getReply() {
		return reply;
	}

	/**
	 * Wire order: elementKey, first, second, third, fourth; objects after a 0/1 presence byte.
	 */
	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		if (elementKey == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			elementKey.toBytes(out);
		}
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
		if (third == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			Codec2.writeString(third, out);
		}
		if (fourth == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			Codec2.writeString(fourth, out);
		}
	}

	public PairAction(ByteBuffer in) {
		super(in);
		if (in.get() == 0)
			this.elementKey = null;
		else
			this.elementKey = ElementKey.read(in);
		if (in.get() == 0)
			this.first = null;
		else
			this.first = Codec2.readString(in);
		if (in.get() == 0)
			this.second = null;
		else
			this.second = Codec2.readString(in);
		if (in.get() == 0)
			this.third = null;
		else
			this.third = Codec2.readString(in);
		if (in.get() == 0)
			this.fourth = null;
		else
			this.fourth = Codec2.readString(in);
	}

	@Override
	public String toString() {
		String s = super.toString();
		s += "\t\telementKey: " + elementKey + "\n";
		s += "\t\tfirst: " + first + "\n";
		s += "\t\tsecond: " + second + "\n";
		s += "\t\tthird: " + third + "\n";
		s += "\t\tfourth: " + fourth + "\n";
		return s;
	}
}
