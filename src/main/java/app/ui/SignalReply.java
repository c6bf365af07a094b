package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 31 to SignalAction (30).
 */
public class SignalReply extends Reply {
	private String identificationData;

	public SignalReply(String identificationData) {
		this.identificationData = identificationData;
	}

	@Override
	public byte getType() {
		return 31;
	}

	/** The listener must be a SignalListener. */
	@Override
	public void dispatch(Object listener) {
		((SignalListener) listener).onData(identificationData);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		if (identificationData == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			Codec2.writeString(identificationData, out);
		}
	}

	public SignalReply(ByteBuffer in) {
		super(in);
		if (in.get() == 0)
			this.identificationData = null;
		else
			this.identificationData = Codec2.readString(in);
	}

	@Override
	public String toString() {
		String s = super.toString();
		s += "\t\tidentificationData: " + identificationData + "\n";
		return s;
	}
}
