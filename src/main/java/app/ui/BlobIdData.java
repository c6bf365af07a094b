package app.ui;

import java.nio.ByteBuffer;

/**
 * A blob together with the connection (element key and digest) it is stored for. Written as the
 * blob key followed by the connection id.
 */
public class BlobIdData implements PartitionIdProvider {

	private final BlobId blobId;
	private final ConnectionId connectionId;

	public BlobIdData(BlobId blobId, ConnectionId connectionId) {
		assert blobId != null;
		assert connectionId != null;
		this.blobId = blobId;
		this.connectionId = connectionId;
	}

	public static BlobIdData read(ByteBuffer buffer) {
		BlobId blobId = BlobId.read(buffer);
		return new BlobIdData(blobId, ConnectionId.read(buffer));
	}

	public void toBytes(ByteBuffer buffer) {
		blobId.toBytes(buffer);
		connectionId.toBytes(buffer);
	}

	public BlobId getBlobId() {
		return blobId;
	}

	public ConnectionId getConnectionId() {
		return connectionId;
	}

	/** The element the blob is stored for. */
	public ElementKey getFile() {
		return connectionId.getKey();
	}

	public short getPartitionId() {
		return blobId.getPartitionId();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof BlobIdData)) {
			return false;
		}
		BlobIdData other = (BlobIdData) o;
		return blobId.equals(other.blobId) && connectionId.equals(other.connectionId);
	}

	@Override
	public int hashCode() {
		return blobId.hashCode() * 31 + connectionId.hashCode();
	}

	@Override
	public String toString() {
		return blobId + "/" + connectionId;
	}
}
