package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 59 to CodedAction (58).
 */
public class CodedReply extends Reply {

	public CodedReply() {
	}

	@Override
	public byte getType() {
		return 59;
	}

	/** The listener must be a CodedListener. */
	@Override
	public void dispatch(Object listener) {
		((CodedListener) listener).onRequestsSent();
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
	}

	public CodedReply(ByteBuffer in) {
		super(in);
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
