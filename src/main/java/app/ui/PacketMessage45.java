package app.ui;

import java.nio.ByteBuffer;

/**
 * Machine service reply of type 45 (see MachinePacketFactory), answering request type 44. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class PacketMessage45 extends OpaqueReply {

	public PacketMessage45(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 45;
	}
}
