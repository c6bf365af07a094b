package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 77 to AsyncAction (76).
 */
public class AsyncReply extends Reply {

	public AsyncReply() {
	}

	@Override
	public byte getType() {
		return 77;
	}

	/** The listener must be a NotifyListener. */
	@Override
	public void dispatch(Object listener) {
		((NotifyListener) listener).onNotify();
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
	}

	public AsyncReply(ByteBuffer in) {
		super(in);
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
