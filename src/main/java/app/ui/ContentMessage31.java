package app.ui;

import java.nio.ByteBuffer;

/**
 * Content-service reply to CancelRequest: whether the transfer was paused and whether it failed,
 * for a CancelListener2.
 */
public class ContentMessage31 extends Reply {
	private boolean pause;
	private boolean error;

	public ContentMessage31(boolean pause, boolean error) {
		this.pause = pause;
		this.error = error;
	}

	public ContentMessage31(ByteBuffer in) {
		super(in);
		pause = Codec2.readBoolean(in);
		error = Codec2.readBoolean(in);
	}

	@Override
	public byte getType() {
		return 31;
	}

	@Override
	public void dispatch(Object listener) {
		((CancelListener2) listener).onCancelled(pause, error);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		Codec2.writeBoolean(pause, out);
		Codec2.writeBoolean(error, out);
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tpause: " + pause + "\n" + "\t\terror: " + error + "\n";
	}
}
