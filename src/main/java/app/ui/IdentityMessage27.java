package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 27 (see ObjectDecoder), answering request type 26. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class IdentityMessage27 extends OpaqueReply {

	public IdentityMessage27(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 27;
	}
}
