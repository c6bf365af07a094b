package app.ui;

import java.nio.ByteBuffer;

/**
 * Content-service reply to ContentRequest: whether the offered content is known, for a
 * ContentListener.
 */
public class ContentMessage21 extends Reply {
	private boolean isContent;

	public ContentMessage21(boolean isContent) {
		this.isContent = isContent;
	}

	public ContentMessage21(ByteBuffer in) {
		super(in);
		isContent = Codec2.readBoolean(in);
	}

	@Override
	public byte getType() {
		return 21;
	}

	@Override
	public void dispatch(Object listener) {
		((ContentListener) listener).onContentFlag(isContent);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		Codec2.writeBoolean(isContent, out);
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tisContent: " + isContent + "\n";
	}
}
