package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 77 (see ObjectDecoder), answering request type 76. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class IdentityMessage77 extends OpaqueReply {

	public IdentityMessage77(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 77;
	}
}
