package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 55 to DualRecordAction (54).
 */
public class DualRecordReply extends Reply {
	private String result;

	public DualRecordReply(String result) {
		this.result = result;
	}

	@Override
	public byte getType() {
		return 55;
	}

	/** The listener must be a TextHandler. */
	@Override
	public void dispatch(Object listener) {
		((TextHandler) listener).handleText(result);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		if (result == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			Codec2.writeString(result, out);
		}
	}

	public DualRecordReply(ByteBuffer in) {
		super(in);
		if (in.get() == 0)
			this.result = null;
		else
			this.result = Codec2.readString(in);
	}

	@Override
	public String toString() {
		String s = super.toString();
		s += "\t\tresult: " + result + "\n";
		return s;
	}
}
