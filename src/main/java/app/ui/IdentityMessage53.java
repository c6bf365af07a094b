package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 53 (see ObjectDecoder), answering request type 52. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class IdentityMessage53 extends OpaqueReply {

	public IdentityMessage53(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 53;
	}
}
