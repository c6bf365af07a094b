package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 71 to TextAckAction (70).
 */
public class TextAckReply extends Reply {

	public TextAckReply() {
	}

	@Override
	public byte getType() {
		return 71;
	}

	/** The listener must be a StopHandler. */
	@Override
	public void dispatch(Object listener) {
		((StopHandler) listener).handleStop();
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
	}

	public TextAckReply(ByteBuffer in) {
		super(in);
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
