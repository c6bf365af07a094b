package app.ui;

import java.nio.ByteBuffer;

/**
 * Notification service request of type 26 (see PacketFactory). Its fields are not known to this client, so the body
 * after the type byte is kept as raw bytes and written back unchanged.
 */
public class NotificationMessage26 extends AbstractMessage {
	private final byte[] body;

	public NotificationMessage26(byte[] body) {
		this.body = body.clone();
	}

	public NotificationMessage26(ByteBuffer in) {
		super(in);
		body = new byte[in.remaining()];
		in.get(body);
	}

	@Override
	public byte getType() {
		return 26;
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
