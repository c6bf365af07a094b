package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 3 (see ObjectDecoder), answering request type 2. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class IdentityMessage3 extends OpaqueReply {

	public IdentityMessage3(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 3;
	}
}
