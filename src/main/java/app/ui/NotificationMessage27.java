package app.ui;

import java.nio.ByteBuffer;

/**
 * Notification service reply of type 27 (see PacketFactory), answering request type 26. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class NotificationMessage27 extends OpaqueReply {

	public NotificationMessage27(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 27;
	}
}
