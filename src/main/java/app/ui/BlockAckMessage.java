package app.ui;

import java.nio.ByteBuffer;

/**
 * List-service reply of type 67 (see MessageFactory7), answering request type 66. Its fields are not known to this client; see OpaqueReply.
 */
public class BlockAckMessage extends OpaqueReply {

	public BlockAckMessage(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 67;
	}
}
