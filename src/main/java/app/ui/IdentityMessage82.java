package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service request of type 82 (see ObjectDecoder). Its fields are not known to this client, so the body
 * after the type byte is kept as raw bytes and written back unchanged.
 */
public class IdentityMessage82 extends BaseRecord {
	private final byte[] body;

	public IdentityMessage82(byte[] body) {
		this.body = body.clone();
	}

	public IdentityMessage82(ByteBuffer in) {
		super(in);
		body = new byte[in.remaining()];
		in.get(body);
	}

	@Override
	public byte getType() {
		return 82;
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
