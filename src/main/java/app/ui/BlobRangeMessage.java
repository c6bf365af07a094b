package app.ui;

import java.nio.ByteBuffer;

/**
 * Blob-service request of type 10: asks for the permission and location mapping of a range of a
 * blob. The reply is a BlobPermissionBundle (11) for a RangeVisitor. Wire order: the blob id
 * after a presence byte, then the length.
 */
public class BlobRangeMessage extends AbstractBlock {
	private BlobIdData blobId;
	private int length;

	public BlobRangeMessage(BlobIdData blobId, int length) {
		this.blobId = blobId;
		this.length = length;
	}

	@Override
	public PartitionKey getPartitionKey() {
		return new PartitionKey(blobId);
	}

	public byte getType() {
		return 10;
	}

	public BlobRangeMessage(ByteBuffer buffer) {
		super(buffer);
		blobId = buffer.get() == 0 ? null : BlobIdData.read(buffer);
		length = Codec2.readInt(buffer);
	}

	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		if (blobId == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			blobId.toBytes(buffer);
		}
		Codec2.writeInt(length, buffer);
	}

	public String toString() {
		return super.toString() + "\t\tblobId: " + blobId + "\n\t\tlength: " + length + "\n";
	}

	public BlobIdData getBlobId() {
		return blobId;
	}

	/** The number of the piece asked for. */
	public int getLength() {
		return length;
	}
}
