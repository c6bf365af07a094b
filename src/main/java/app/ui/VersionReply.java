package app.ui;

import java.nio.ByteBuffer;

/**
 * Element store reply 5: an owner's current version, handed to the IndexListener.
 */
public class VersionReply extends Reply {
	private int version;

	public VersionReply(int version) {
		this.version = version;
	}

	@Override
	public byte getType() {
		return 5;
	}

	public int getVersion() {
		return version;
	}

	@Override
	public void dispatch(Object listener) {
		((IndexListener) listener).onIndex(version);
	}

	public VersionReply(ByteBuffer in) {
		super(in);
		version = Codec2.readInt(in);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		Codec2.writeInt(version, out);
	}
}
