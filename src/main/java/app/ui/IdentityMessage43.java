package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 43 (see ObjectDecoder), answering request type 42. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class IdentityMessage43 extends OpaqueReply {

	public IdentityMessage43(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 43;
	}
}
