package app.ui;

import java.nio.ByteBuffer;

/**
 * Blob-service request of type 24 (see ObjectFactory), answered by SubRangeRecord (25). This
 * client never builds one and does not know its fields: the body after the header is kept as raw
 * bytes and written back unchanged, so the message still passes through both ends intact (as
 * OpaqueListRequest does in the list service).
 */
public class KeyRangeBlob extends AbstractBlock {
	private final byte[] body;

	public KeyRangeBlob(ByteBuffer in) {
		super(in);
		body = new byte[in.remaining()];
		in.get(body);
	}

	@Override
	public byte getType() {
		return 24;
	}

	@Override
	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}

	public byte[] getBody() {
		return body.clone();
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		out.put(body);
	}
}
