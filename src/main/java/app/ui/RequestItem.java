package app.ui;

import java.nio.ByteBuffer;

/**
 * One piece a machine still has to upload: the blob it belongs to. Packet type 3101, a
 * provisional code (both ends use this class).
 */
public class RequestItem extends TypedRecord2 {

	private static final int BLOB_ID = -1386166888;

	private BlobIdData blobId;

	public RequestItem() {
	}

	public RequestItem(BlobIdData blobId) {
		this.blobId = blobId;
	}

	@Override
	public short getType() {
		return 3101;
	}

	public BlobIdData getBlobId() {
		return blobId;
	}

	@Override
	protected int readBody(ByteBuffer buffer) {
		int version = super.readBody(buffer);
		int fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; i++) {
			int length = Codec2.readChunkLength(buffer);
			int code = buffer.getInt();
			int position = buffer.position();
			if (code == BLOB_ID) {
				blobId = BlobIdData.read(buffer);
			} else {
				addChunk(buffer, length, code, version);
			}
			skipChunkRemainder(buffer, position, length, code);
		}
		return version + 1;
	}

	@Override
	protected int writeBody(ByteBuffer buffer) {
		int version = super.writeBody(buffer);
		byte count = 0;
		int countPosition = writePlaceholder(buffer);
		if (blobId != null) {
			count++;
			int field = writeHeaderPlaceholder(buffer, BLOB_ID);
			blobId.toBytes(buffer);
			patchLength(buffer, field);
		}
		writeLevels(buffer, count, countPosition, version);
		return version + 1;
	}

	@Override
	public String toString() {
		return "RequestItem(" + blobId + ")";
	}
}
