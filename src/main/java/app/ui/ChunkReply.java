package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 35 to ChunkAction (34).
 */
public class ChunkReply extends Reply {
	private Quota quota;

	public ChunkReply(Quota quota) {
		this.quota = quota;
	}

	@Override
	public byte getType() {
		return 35;
	}

	/** The listener must be a ChunkListener3. */
	@Override
	public void dispatch(Object listener) {
		((ChunkListener3) listener).onChunk(quota);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		if (quota == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			quota.toBytes(out);
		}
	}

	public ChunkReply(ByteBuffer in) {
		super(in);
		if (in.get() == 0)
			this.quota = null;
		else
			this.quota = Quota.readQuota(in);
	}

	@Override
	public String toString() {
		String s = super.toString();
		s += "\t\tquota: " + quota + "\n";
		return s;
	}
}
