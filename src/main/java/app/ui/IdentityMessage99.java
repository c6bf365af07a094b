package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 99 (see ObjectDecoder), answering request type 98. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class IdentityMessage99 extends OpaqueReply {

	public IdentityMessage99(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 99;
	}
}
