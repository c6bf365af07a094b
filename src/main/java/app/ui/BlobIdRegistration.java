package app.ui;

import java.nio.ByteBuffer;

/**
 * What a BlobRegistration (4) registers with the blob service: a blob for the connection
 * (element key and digest) it is stored for. Written as that blob id; the partition is the
 * blob's. The service answers with a LongValueMessage (5).
 */
public class BlobIdRegistration implements PartitionIdProvider {

	private final BlobIdData blobId;

	public BlobIdRegistration(BlobIdData blobId) {
		assert blobId != null;
		this.blobId = blobId;
	}

	public static BlobIdRegistration read(ByteBuffer buffer) {
		return new BlobIdRegistration(BlobIdData.read(buffer));
	}

	public void toBytes(ByteBuffer buffer) {
		blobId.toBytes(buffer);
	}

	public short getPartitionId() {
		return blobId.getPartitionId();
	}

	@Override
	public String toString() {
		return blobId.toString();
	}
}
