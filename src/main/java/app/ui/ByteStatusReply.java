package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 39 to ByteStatusAction (38).
 */
public class ByteStatusReply extends Reply {

	public ByteStatusReply() {
	}

	@Override
	public byte getType() {
		return 39;
	}

	/** The listener must be a FinishHandler. */
	@Override
	public void dispatch(Object listener) {
		((FinishHandler) listener).handleFinish();
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
	}

	public ByteStatusReply(ByteBuffer in) {
		super(in);
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
