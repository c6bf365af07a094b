package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 57 to NameAction (56).
 */
public class NameReply extends Reply {
	private ElementKey groupId;
	private ElementKey localUserId;

	public NameReply(ElementKey groupId, ElementKey localUserId) {
		this.groupId = groupId;
		this.localUserId = localUserId;
	}

	@Override
	public byte getType() {
		return 57;
	}

	/** The listener must be a NameListener. */
	@Override
	public void dispatch(Object listener) {
		((NameListener) listener).onResult(groupId, localUserId);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		if (groupId == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			groupId.toBytes(out);
		}
		if (localUserId == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			localUserId.toBytes(out);
		}
	}

	public NameReply(ByteBuffer in) {
		super(in);
		if (in.get() == 0)
			this.groupId = null;
		else
			this.groupId = ElementKey.read(in);
		if (in.get() == 0)
			this.localUserId = null;
		else
			this.localUserId = ElementKey.read(in);
	}

	@Override
	public String toString() {
		String s = super.toString();
		s += "\t\tgroupId: " + groupId + "\n";
		s += "\t\tlocalUserId: " + localUserId + "\n";
		return s;
	}
}
