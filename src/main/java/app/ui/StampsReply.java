package app.ui;

import java.nio.ByteBuffer;

/**
 * Element store reply 3: an owner, its current version and the stamps of some of its elements
 * (the element's version, Integer.MAX_VALUE for a deleted one). It answers the stamps request (2)
 * of a GroupListener, the link request (22) of a Batch and the typed messages (24) of a
 * BatchListener, each getting the part it takes.
 */
public class StampsReply extends Reply {
	private ElementKey owner;
	private int version;
	private StampEntry[] stamps;

	public StampsReply(ElementKey owner, int version, StampEntry[] stamps) {
		this.owner = owner;
		this.version = version;
		this.stamps = stamps;
	}

	@Override
	public byte getType() {
		return 3;
	}

	public ElementKey getOwner() {
		return owner;
	}

	public int getVersion() {
		return version;
	}

	public StampEntry[] getStamps() {
		return stamps;
	}

	@Override
	public void dispatch(Object listener) {
		if (listener instanceof GroupListener) {
			((GroupListener) listener).onGroup(owner, version, stamps);
		} else if (listener instanceof Batch) {
			((Batch) listener).writeResults(stamps);
		} else {
			((BatchListener) listener).onBatch(stamps);
		}
	}

	public StampsReply(ByteBuffer in) {
		super(in);
		owner = in.get() == 0 ? null : ElementKey.read(in);
		version = Codec2.readInt(in);
		if (in.get() == 0) {
			stamps = null;
		} else {
			stamps = new StampEntry[Codec2.readCount(in)];
			for (int i = 0; i < stamps.length; i++) {
				stamps[i] = StampEntry.read(in);
			}
		}
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		if (owner == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			owner.toBytes(out);
		}
		Codec2.writeInt(version, out);
		if (stamps == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			Codec2.writeCount(stamps.length, out);
			for (StampEntry stamp : stamps) {
				stamp.toBytes(out);
			}
		}
	}
}
