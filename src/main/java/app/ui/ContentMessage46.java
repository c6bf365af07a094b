package app.ui;

import java.nio.ByteBuffer;

/**
 * Content service request of type 46 (see MessageFactory6). Its fields are not known to this client, so the body
 * after the type byte is kept as raw bytes and written back unchanged.
 */
public class ContentMessage46 extends BaseMessage2 {
	private final byte[] body;

	public ContentMessage46(byte[] body) {
		this.body = body.clone();
	}

	public ContentMessage46(ByteBuffer in) {
		super(in);
		body = new byte[in.remaining()];
		in.get(body);
	}

	@Override
	public byte getType() {
		return 46;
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
