package app.ui;

import java.nio.ByteBuffer;

/**
 * What a BlobDeletion (8) asks the blob service to delete: the blob and the custom data index
 * (the account's element key) it is stored under, the same pair the BlobRecord2 reply (9) hands
 * back with the time of the deletion. Written as the blob id followed by the element key; the
 * partition is the blob's.
 */
public class BlobDeletionRef implements PartitionIdProvider {

	private final BlobIdData blobId;
	private final ElementKey customDataIndex;

	public BlobDeletionRef(BlobIdData blobId, ElementKey customDataIndex) {
		assert blobId != null;
		assert customDataIndex != null;
		this.blobId = blobId;
		this.customDataIndex = customDataIndex;
	}

	public static BlobDeletionRef read(ByteBuffer buffer) {
		BlobIdData blobId = BlobIdData.read(buffer);
		return new BlobDeletionRef(blobId, ElementKey.read(buffer));
	}

	public void toBytes(ByteBuffer buffer) {
		blobId.toBytes(buffer);
		customDataIndex.toBytes(buffer);
	}

	public short getPartitionId() {
		return blobId.getPartitionId();
	}

	@Override
	public String toString() {
		return blobId + "/" + customDataIndex;
	}
}
