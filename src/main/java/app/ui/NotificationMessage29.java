package app.ui;

import java.nio.ByteBuffer;

/**
 * Notification service reply of type 29 (see PacketFactory), answering request type 28. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class NotificationMessage29 extends OpaqueReply {

	public NotificationMessage29(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 29;
	}
}
