/*
 * Type-5 sized content whose key comes from a BlobId and which also carries a ConnectionId pairing
 * an ElementKey with a Digest2. The ConnectionId is written after the SizedContent fields. The
 * BlockRange used to build it is transient, so entries read from a buffer return null from
 * getParent. withRef copies the base key, size and BlockRange under a new ConnectionId.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ContentRef extends SizedContent {

	private ConnectionId ref;

	private transient BlockRange blockRange;

	public ContentRef(BlockRange range, ElementKey elementKey, Digest2 digest) {
		this(range.getBlobId(), range.getSize(), new ConnectionId(elementKey, digest));
		blockRange = range;
	}

	public ContentRef(BlobId blobId, long size, ConnectionId connectionId) {
		super(blobId.getKey(), size);
		ref = connectionId;
	}

	public ContentRef(ByteBuffer buffer) {
		super(buffer);
		ref = ConnectionId.read(buffer);
	}

	public ContentRef(BlobIdData data, long size) {
		this(data.getBlobId(), size, data.getConnectionId());
	}

	public BlobIdData toKey() {
		return new BlobIdData(getBaseKey(), ref);
	}

	public BlockRange getParent() {
		return blockRange;
	}

	public ContentRef withRef(Digest2 digest, ElementKey elementKey) {
		ContentRef copy = new ContentRef(getBaseKey(), getSize(), new ConnectionId(elementKey, digest));
		copy.blockRange = blockRange;
		return copy;
	}

	public long getEncodedSize() {
		return BlockRange.encodedSize(getSize());
	}

	public BlobId getBaseKey() {
		return new BlobId(getKey());
	}

	@Override
	public byte getType() {
		return 5;
	}

	@Override
	public final boolean equals(Object o) {
		// Beyond the Content2 test, the two ConnectionIds must also be equal.
		if(super.equals(o) && ((ContentRef) o).ref.equals(ref)) {
			return true;
		}
		return false;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		ref.toBytes(buffer);
	}

}
