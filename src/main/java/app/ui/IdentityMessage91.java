package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 91 (see ObjectDecoder), answering request type 90. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class IdentityMessage91 extends OpaqueReply {

	public IdentityMessage91(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 91;
	}
}
