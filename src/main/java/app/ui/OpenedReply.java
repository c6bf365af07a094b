package app.ui;

import java.nio.ByteBuffer;

/**
 * Element store reply 15: the entries of an open request (14) were added; the OpenedListener is
 * told so.
 */
public class OpenedReply extends Reply {

	public OpenedReply() {
	}

	@Override
	public byte getType() {
		return 15;
	}

	@Override
	public void dispatch(Object listener) {
		((OpenedListener) listener).onOpened();
	}

	public OpenedReply(ByteBuffer in) {
		super(in);
	}
}
