package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 41 to FlaggedAction (40).
 */
public class FlaggedReply extends Reply {

	public FlaggedReply() {
	}

	@Override
	public byte getType() {
		return 41;
	}

	/** The listener must be a FlushHandler2. */
	@Override
	public void dispatch(Object listener) {
		((FlushHandler2) listener).handleFlush();
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
	}

	public FlaggedReply(ByteBuffer in) {
		super(in);
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
