package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity-service reply of type 113 to BusinessGroupMessage (112): whether the operation is
 * complete, how far it got and a length, handed to a ProgressListener2. Wire order: the flag as a
 * Codec2 boolean, the long, the int.
 */
public class ProgressPacket extends Reply {
	private boolean complete;
	private long progress;
	private int length;

	public ProgressPacket(boolean complete, long progress, int length) {
		this.complete = complete;
		this.progress = progress;
		this.length = length;
	}

	public ProgressPacket(ByteBuffer in) {
		super(in);
		complete = Codec2.readBoolean(in);
		progress = Codec2.readLong(in);
		length = Codec2.readInt(in);
	}

	@Override
	public byte getType() {
		return 113;
	}

	@Override
	public void dispatch(Object listener) {
		((ProgressListener2) listener).onProgress(complete, progress, length);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		Codec2.writeBoolean(complete, out);
		Codec2.writeLong(progress, out);
		Codec2.writeInt(length, out);
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tcomplete: " + complete + "\n\t\tprogress: " + progress + "\n\t\tlength: " + length + "\n";
	}
}
