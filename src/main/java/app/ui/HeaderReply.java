package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 33 to HeaderAction (32).
 */
public class HeaderReply extends Reply {
	private Relation[] groups;

	public HeaderReply(Relation[] groups) {
		this.groups = groups;
	}

	@Override
	public byte getType() {
		return 33;
	}

	/** The listener must be a HeaderListener2. */
	@Override
	public void dispatch(Object listener) {
		((HeaderListener2) listener).onListed(groups);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		if (groups == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			Codec2.writeCount(groups.length, out);
			for (Relation item : groups)
				item.toBytes(out);
		}
	}

	public HeaderReply(ByteBuffer in) {
		super(in);
		if (in.get() == 0)
			this.groups = null;
		else {
			int count = Codec2.readCount(in);
			this.groups = new Relation[count];
			for (int i = 0; i < count; i++)
				this.groups[i] = (Relation) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(in);
		}
	}

	@Override
	public String toString() {
		String s = super.toString();
		s += "\t\tgroups: " + java.util.Arrays.toString(groups) + "\n";
		return s;
	}
}
