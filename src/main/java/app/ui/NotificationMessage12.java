package app.ui;

import java.nio.ByteBuffer;

/**
 * Notification service request of type 12 (see PacketFactory). Its fields are not known to this client, so the body
 * after the type byte is kept as raw bytes and written back unchanged.
 */
public class NotificationMessage12 extends AbstractMessage {
	private final byte[] body;

	public NotificationMessage12(byte[] body) {
		this.body = body.clone();
	}

	public NotificationMessage12(ByteBuffer in) {
		super(in);
		body = new byte[in.remaining()];
		in.get(body);
	}

	@Override
	public byte getType() {
		return 12;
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
