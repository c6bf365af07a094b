package app.ui;

import java.nio.ByteBuffer;

/**
 * Notification service reply of type 3 (see PacketFactory), answering request type 2. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class NotificationMessage3 extends OpaqueReply {

	public NotificationMessage3(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 3;
	}
}
