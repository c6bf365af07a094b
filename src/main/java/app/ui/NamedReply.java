package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 65 to NamedAction (64).
 */
public class NamedReply extends Reply {
	private String location;

	public NamedReply(String location) {
		this.location = location;
	}

	@Override
	public byte getType() {
		return 65;
	}

	/** The listener must be a NamedListener. */
	@Override
	public void dispatch(Object listener) {
		((NamedListener) listener).onLocation(location);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		if (location == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			Codec2.writeString(location, out);
		}
	}

	public NamedReply(ByteBuffer in) {
		super(in);
		if (in.get() == 0)
			this.location = null;
		else
			this.location = Codec2.readString(in);
	}

	@Override
	public String toString() {
		String s = super.toString();
		s += "\t\tlocation: " + location + "\n";
		return s;
	}
}
