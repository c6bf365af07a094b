package app.ui;

import java.nio.ByteBuffer;

/**
 * List-service request of type 66 (see MessageFactory7), answered by BlockAckMessage (67). This
 * client never builds one and does not know its fields: the body after the header is kept as raw
 * bytes and written back unchanged, so the message still passes through both ends intact (as
 * OpaqueReply does for replies).
 */
public class OpaqueListRequest extends AbstractMessage2 {
	private final byte[] body;

	public OpaqueListRequest(ByteBuffer in) {
		super(in);
		body = new byte[in.remaining()];
		in.get(body);
	}

	@Override
	public byte getType() {
		return 66;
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
