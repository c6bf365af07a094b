package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 49 to DetailAction (48).
 */
public class DetailReply extends Reply {

	public DetailReply() {
	}

	@Override
	public byte getType() {
		return 49;
	}

	/** The listener must be a SyncHandler. */
	@Override
	public void dispatch(Object listener) {
		((SyncHandler) listener).handleSync();
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
	}

	public DetailReply(ByteBuffer in) {
		super(in);
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
