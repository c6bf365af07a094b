package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 43 to InfoAction (42).
 */
public class InfoReply extends Reply {
	private ElementKey[] groupIds;

	public InfoReply(ElementKey[] groupIds) {
		this.groupIds = groupIds;
	}

	@Override
	public byte getType() {
		return 43;
	}

	/** The listener must be a InfoListener. */
	@Override
	public void dispatch(Object listener) {
		((InfoListener) listener).onReceived(groupIds);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		if (groupIds == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			Codec2.writeCount(groupIds.length, out);
			for (ElementKey item : groupIds)
				item.toBytes(out);
		}
	}

	public InfoReply(ByteBuffer in) {
		super(in);
		if (in.get() == 0)
			this.groupIds = null;
		else {
			int count = Codec2.readCount(in);
			this.groupIds = new ElementKey[count];
			for (int i = 0; i < count; i++)
				this.groupIds[i] = ElementKey.read(in);
		}
	}

	@Override
	public String toString() {
		String s = super.toString();
		s += "\t\tgroupIds: " + java.util.Arrays.toString(groupIds) + "\n";
		return s;
	}
}
