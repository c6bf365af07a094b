package app.ui;

import java.nio.ByteBuffer;

/**
 * Content service request of type 44 (see MessageFactory6). Its fields are not known to this client, so the body
 * after the type byte is kept as raw bytes and written back unchanged.
 */
public class ContentMessage44 extends BaseMessage2 {
	private final byte[] body;

	public ContentMessage44(byte[] body) {
		this.body = body.clone();
	}

	public ContentMessage44(ByteBuffer in) {
		super(in);
		body = new byte[in.remaining()];
		in.get(body);
	}

	@Override
	public byte getType() {
		return 44;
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
