package app.ui;

import java.nio.ByteBuffer;

/**
 * List-service request of type 36 (see MessageFactory7); its reply is an UploadPermissionRequest (37). Its fields are not known to this client, so the body after the type byte is kept as raw
 * bytes and written back unchanged.
 */
public class TimedMessage extends AbstractMessage2 {
	private final byte[] body;

	public TimedMessage(byte[] body) {
		this.body = body.clone();
	}

	public TimedMessage(ByteBuffer in) {
		super(in);
		body = new byte[in.remaining()];
		in.get(body);
	}

	@Override
	public byte getType() {
		return 36;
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
