package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service request: asks for the state of the given users.
 * Type 46; the reply ElementsReply (47) goes to ElementsListener.
 */
public class ElementsAction extends BaseRecord implements ElementsListener {
	private ElementKey[] keys;
	private ElementsReply reply;

	public ElementsAction(ElementKey[] keys) {
		this.keys = keys;
	}

	@Override
	public byte getType() {
		return 46;
	}

	@Override
	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}

	/** Server side: builds the reply (ElementsReply) from the answer. */
	public void onResult(ElementKey[] userIds, LoggedInRegistry[] registries, long lastUpdate) {
		reply = new ElementsReply(userIds, registries, lastUpdate);
	}

	public ElementsReply getReply() {
		return reply;
	}

	/**
	 * Wire order: keys; objects after a 0/1 presence byte.
	 */
	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		if (keys == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			Codec2.writeCount(keys.length, out);
			for (ElementKey item : keys)
				item.toBytes(out);
		}
	}

	public ElementsAction(ByteBuffer in) {
		super(in);
		if (in.get() == 0)
			this.keys = null;
		else {
			int count = Codec2.readCount(in);
			this.keys = new ElementKey[count];
			for (int i = 0; i < count; i++)
				this.keys[i] = ElementKey.read(in);
		}
	}

	@Override
	public String toString() {
		String s = super.toString();
		s += "\t\tkeys: " + java.util.Arrays.toString(keys) + "\n";
		return s;
	}
}
