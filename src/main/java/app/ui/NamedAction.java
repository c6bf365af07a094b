package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service request: asks for the location of a name for an element.
 * Type 64; the reply NamedReply (65) goes to NamedListener.
 */
public class NamedAction extends BaseRecord implements NamedListener {
	private String name;
	private ElementKey elementKey;
	private NamedReply reply;

	public NamedAction(String name, ElementKey elementKey) {
		this.name = name;
		this.elementKey = elementKey;
	}

	@Override
	public byte getType() {
		return 64;
	}

	@Override
	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}

	/** Server side: builds the reply (NamedReply) from the answer. */
	public void onLocation(String location) {
		reply = new NamedReply(location);
	}

	public NamedReply getReply() {
		return reply;
	}

	/**
	 * Wire order: name, elementKey; objects after a 0/1 presence byte.
	 */
	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		if (name == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			Codec2.writeString(name, out);
		}
		if (elementKey == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			elementKey.toBytes(out);
		}
	}

	public NamedAction(ByteBuffer in) {
		super(in);
		if (in.get() == 0)
			this.name = null;
		else
			this.name = Codec2.readString(in);
		if (in.get() == 0)
			this.elementKey = null;
		else
			this.elementKey = ElementKey.read(in);
	}

	public String getName() {
		return name;
	}

	public ElementKey getElementKey() {
		return elementKey;
	}

	@Override
	public String toString() {
		String s = super.toString();
		s += "\t\tname: " + name + "\n";
		s += "\t\telementKey: " + elementKey + "\n";
		return s;
	}
}
