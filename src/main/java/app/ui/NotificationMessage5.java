package app.ui;

import java.nio.ByteBuffer;

/**
 * Notification service reply of type 5 (see PacketFactory), answering request type 4. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class NotificationMessage5 extends OpaqueReply {

	public NotificationMessage5(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 5;
	}
}
