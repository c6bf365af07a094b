package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service request: resolves a name to a group and the local user.
 * Type 56; the reply NameReply (57) goes to NameListener.
 */
public class NameAction extends BaseRecord implements NameListener {
	private String name;
	private NameReply reply;

	public NameAction(String name) {
		this.name = name;
	}

	@Override
	public byte getType() {
		return 56;
	}

	@Override
	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}

	/** Server side: builds the reply (NameReply) from the answer. */
	public void onResult(ElementKey groupId, ElementKey localUserId) {
		reply = new NameReply(groupId, localUserId);
	}

	public NameReply getReply() {
		return reply;
	}

	/**
	 * Wire order: name; objects after a 0/1 presence byte.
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
	}

	public NameAction(ByteBuffer in) {
		super(in);
		if (in.get() == 0)
			this.name = null;
		else
			this.name = Codec2.readString(in);
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		String s = super.toString();
		s += "\t\tname: " + name + "\n";
		return s;
	}
}
