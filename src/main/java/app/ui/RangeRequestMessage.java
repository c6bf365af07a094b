package app.ui;

import java.nio.ByteBuffer;

/**
 * List-service request of type 52, signed: asks for the range of list entries changed since a
 * time, for a number of selected peers. The reply is a RangeAckMessage (53) for a
 * RangeReplyListener. Wire order: start marker, timestamp, peer count, end marker; each marker
 * after a presence byte.
 */
public class RangeRequestMessage extends AbstractMessage2 {
	private Signature signatureStart;
	private long timestamp;
	private int selectedPeers;
	private Signature signatureEnd;

	public RangeRequestMessage(long timestamp, int selectedPeers, Signature signatureStart) {
		this.timestamp = timestamp;
		this.selectedPeers = selectedPeers;
		this.signatureStart = signatureStart.copy();
		this.signatureEnd = this.signatureStart;
	}

	@Override
	public byte getType() {
		return 52;
	}

	public final boolean isSigned() {
		return true;
	}

	@Override
	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}

	public RangeRequestMessage(ByteBuffer buf) {
		super(buf);
		signatureStart = buf.get() == 0 ? null : Signature.read(buf);
		timestamp = Codec2.readLong(buf);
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
		Codec2.writeInt(selectedPeers, buf);
		if (signatureEnd == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			signatureEnd.toBytes(buf);
		}
	}

	@Override
	public String toString() {
		return super.toString() + "\t\ttimestamp: " + timestamp + "\n\t\tselectedPeers: " + selectedPeers + "\n";
	}
}
