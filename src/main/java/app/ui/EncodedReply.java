package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 79 to EncodedAction (78).
 */
public class EncodedReply extends Reply {
	private String name;

	public EncodedReply(String name) {
		this.name = name;
	}

	@Override
	public byte getType() {
		return 79;
	}

	/** The listener must be a TextListener. */
	@Override
	public void dispatch(Object listener) {
		((TextListener) listener).onName(name);
	}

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

	public EncodedReply(ByteBuffer in) {
		super(in);
		if (in.get() == 0)
			this.name = null;
		else
			this.name = Codec2.readString(in);
	}

	@Override
	public String toString() {
		String s = super.toString();
		s += "\t\tname: " + name + "\n";
		return s;
	}
}
