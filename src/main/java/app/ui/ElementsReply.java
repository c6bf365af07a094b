package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 47 to ElementsAction (46).
 */
public class ElementsReply extends Reply {
	private ElementKey[] userIds;
	private LoggedInRegistry[] registries;
	private long lastUpdate;

	public ElementsReply(ElementKey[] userIds, LoggedInRegistry[] registries, long lastUpdate) {
		this.userIds = userIds;
		this.registries = registries;
		this.lastUpdate = lastUpdate;
	}

	@Override
	public byte getType() {
		return 47;
	}

	/** The listener must be a ElementsListener. */
	@Override
	public void dispatch(Object listener) {
		((ElementsListener) listener).onResult(userIds, registries, lastUpdate);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		if (userIds == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			Codec2.writeCount(userIds.length, out);
			for (ElementKey item : userIds)
				item.toBytes(out);
		}
		if (registries == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			Codec2.writeCount(registries.length, out);
			for (LoggedInRegistry item : registries)
				item.toBytes(out);
		}
		Codec2.writeLong(lastUpdate, out);
	}

	public ElementsReply(ByteBuffer in) {
		super(in);
		if (in.get() == 0)
			this.userIds = null;
		else {
			int count = Codec2.readCount(in);
			this.userIds = new ElementKey[count];
			for (int i = 0; i < count; i++)
				this.userIds[i] = ElementKey.read(in);
		}
		if (in.get() == 0)
			this.registries = null;
		else {
			int count = Codec2.readCount(in);
			this.registries = new LoggedInRegistry[count];
			for (int i = 0; i < count; i++)
				this.registries[i] = LoggedInRegistry.fromBytes(in);
		}
		this.lastUpdate = Codec2.readLong(in);
	}

	@Override
	public String toString() {
		String s = super.toString();
		s += "\t\tuserIds: " + java.util.Arrays.toString(userIds) + "\n";
		s += "\t\tregistries: " + java.util.Arrays.toString(registries) + "\n";
		s += "\t\tlastUpdate: " + lastUpdate + "\n";
		return s;
	}
}
