package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 11 to MethodAction (10).
 */
public class MethodReply extends Reply {

	public MethodReply() {
	}

	@Override
	public byte getType() {
		return 11;
	}

	/** The listener must be a MethodListener. */
	@Override
	public void dispatch(Object listener) {
		((MethodListener) listener).onStored();
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
	}

	public MethodReply(ByteBuffer in) {
		super(in);
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
