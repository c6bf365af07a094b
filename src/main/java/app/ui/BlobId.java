package app.ui;

import java.nio.ByteBuffer;

/**
 * The key of a stored blob, without any connection to an element.
 */
public class BlobId {

	private final Key key;

	public BlobId(Key key) {
		assert key != null;
		this.key = key;
	}

	public Key getKey() {
		return key;
	}

	public short getPartitionId() {
		return key.getPartitionId();
	}

	public static BlobId read(ByteBuffer buffer) {
		return new BlobId(Key.read(buffer));
	}

	public void toBytes(ByteBuffer buffer) {
		key.toBytes(buffer);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof BlobId && ((BlobId) o).key.equals(key);
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}

	@Override
	public String toString() {
		return "BlobId[" + key + "]";
	}
}
