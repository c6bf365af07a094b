package app.ui;

import java.nio.ByteBuffer;

/**
 * List-service request of type 68, signed: asks for one block of the list entries changed since a
 * time, within a key range, for a number of selected peers. The reply is a BlockReplyMessage (69)
 * for a BlockReplyListener. Wire order as RangeRequestMessage: start marker, timestamp, range,
 * block index, peer count, end marker; each marker and the range after a presence byte.
 */
public class BlockRangeRequest extends AbstractMessage2 {
	private Signature signatureStart;
	private long timestamp;
	private ShortRange range;
	private int index;
	private int selectedPeers;
	private Signature signatureEnd;

	public BlockRangeRequest(long timestamp, ShortRange range, int index, int selectedPeers,
			Signature signatureStart) {
		this.timestamp = timestamp;
		this.range = range;
		this.index = index;
		this.selectedPeers = selectedPeers;
		this.signatureStart = signatureStart.copy();
		this.signatureEnd = this.signatureStart;
	}

	@Override
	public byte getType() {
		return 68;
	}

	public final boolean isSigned() {
		return true;
	}

	@Override
	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}

	public BlockRangeRequest(ByteBuffer buf) {
		super(buf);
		signatureStart = buf.get() == 0 ? null : Signature.read(buf);
		timestamp = Codec2.readLong(buf);
		range = buf.get() == 0 ? null
				: (ShortRange) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buf);
		index = Codec2.readInt(buf);
		selectedPeers = Codec2.readInt(buf);
		signatureEnd = buf.get() == 0 ? null : Signature.read(buf);
	}

	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
		if (signatureStart == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			signatureStart.toBytes(buf);
		}
		Codec2.writeLong(timestamp, buf);
		if (range == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			range.toBytes(buf);
		}
		Codec2.writeInt(index, buf);
		Codec2.writeInt(selectedPeers, buf);
		if (signatureEnd == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			signatureEnd.toBytes(buf);
		}
	}

	public long getTimestamp() {
		return timestamp;
	}

	public ShortRange getRange() {
		return range;
	}

	public int getIndex() {
		return index;
	}

	public int getSelectedPeers() {
		return selectedPeers;
	}

	@Override
	public String toString() {
		return super.toString() + "\t\ttimestamp: " + timestamp + "\n\t\trange: " + range
				+ "\n\t\tindex: " + index + "\n\t\tselectedPeers: " + selectedPeers + "\n";
	}
}
