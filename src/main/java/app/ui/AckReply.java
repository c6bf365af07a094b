package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 27 to AckAction (26).
 */
public class AckReply extends Reply {

	public AckReply() {
	}

	@Override
	public byte getType() {
		return 27;
	}

	/** The listener must be a AckHandler. */
	@Override
	public void dispatch(Object listener) {
		((AckHandler) listener).handleAck();
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
	}

	public AckReply(ByteBuffer in) {
		super(in);
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
