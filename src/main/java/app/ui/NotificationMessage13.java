package app.ui;

import java.nio.ByteBuffer;

/**
 * Notification service reply of type 13 (see PacketFactory), answering request type 12. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class NotificationMessage13 extends OpaqueReply {

	public NotificationMessage13(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 13;
	}
}
