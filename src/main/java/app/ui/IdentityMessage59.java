package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 59 (see ObjectDecoder), answering request type 58. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class IdentityMessage59 extends OpaqueReply {

	public IdentityMessage59(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 59;
	}
}
