package app.ui;

import java.nio.ByteBuffer;

/**
 * Notification service reply of type 19 (see PacketFactory), answering request type 18. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class NotificationMessage19 extends OpaqueReply {

	public NotificationMessage19(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 19;
	}
}
