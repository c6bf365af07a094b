package app.ui;

import java.nio.ByteBuffer;

/**
 * Blob-service reply of type 9 to BlobDeletion (8): the deleted blob, the custom data index
 * (the account's element key) and the time of the deletion, handed to a TimestampVisitor. Each
 * object field is written after a presence byte, then the timestamp.
 */
public class BlobRecord2 extends Reply {
	private BlobIdData blobId;
	private ElementKey customDataIndex;
	private long timestamp;

	public BlobRecord2(BlobIdData blobId, ElementKey customDataIndex, long timestamp) {
		this.blobId = blobId;
		this.customDataIndex = customDataIndex;
		this.timestamp = timestamp;
	}

	public BlobRecord2(ByteBuffer in) {
		super(in);
		blobId = in.get() == 0 ? null : BlobIdData.read(in);
		customDataIndex = in.get() == 0 ? null : ElementKey.read(in);
		timestamp = Codec2.readLong(in);
	}

	@Override
	public byte getType() {
		return 9;
	}

	@Override
	public void dispatch(Object listener) {
		((TimestampVisitor) listener).visitTimestamp(blobId, customDataIndex, timestamp);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		if (blobId == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			blobId.toBytes(out);
		}
		if (customDataIndex == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			customDataIndex.toBytes(out);
		}
		Codec2.writeLong(timestamp, out);
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tblobId: " + blobId + "\n\t\tcustomDataIndex: " + customDataIndex
				+ "\n\t\ttimestamp: " + timestamp + "\n";
	}
}
