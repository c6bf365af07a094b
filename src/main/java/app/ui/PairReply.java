package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 5 to PairAction (4).
 */
public class PairReply extends Reply {

	public PairReply() {
	}

	@Override
	public byte getType() {
		return 5;
	}

	/** The listener must be a PairListener2. */
	@Override
	public void dispatch(Object listener) {
		((PairListener2) listener).onReloaded();
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
	}

	public PairReply(ByteBuffer in) {
		super(in);
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
