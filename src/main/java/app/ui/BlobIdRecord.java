/*
 * Request with type code 14 that carries an optional blob id and is partitioned by that id. As a
 * BlobVisitor it keeps a BlobRecord built from each range it handles. After the superclass fields,
 * the wire form is a presence byte, 0 for null or 1 followed by the id bytes. The buffer
 * constructor reads these back in the same order.
 */
package app.ui;

import java.nio.ByteBuffer;

public class BlobIdRecord extends AbstractBlock implements
		BlobVisitor {

	private BlobIdData blobId;

	private BlobRecord blobRecord;

	public BlobIdRecord(BlobIdData value) {
		blobId = value;
	}

	@Override
	public PartitionKey getPartitionKey() {
		return new PartitionKey(blobId);
	}

	public byte getType() {
		return 14;
	}

	@Override
	public final boolean isUnpartitioned() {
		return false;
	}

	public void handleBlob(BlockRange blobRange) {
		blobRecord = new BlobRecord(blobRange);
	}

	public BlobIdRecord(ByteBuffer byteBuffer) {
		super(byteBuffer);
		assert (byteBuffer != null);

		// Any nonzero byte counts as present, though toBytes only ever writes 1.
		if (byteBuffer.get() == 0)
			blobId = null;
		else
			blobId = BlobIdData.read(byteBuffer);
	}

	public void toBytes(ByteBuffer byteBuffer) {
		super.toBytes(byteBuffer);
		assert (byteBuffer != null);

		if (blobId == null) {
			byteBuffer.put((byte) 0);
		} else {
			byteBuffer.put((byte) 1);
			blobId.toBytes(byteBuffer);
		}

	}

	public String toString() {
		String value = super.toString();
		value = (new StringBuilder(String.valueOf(value))).append("\t\tblobid1: ").append(blobId)
				.append("\n").toString();
		return value;
	}

	public BlobIdData getBlobId() {
		return blobId;
	}
}
