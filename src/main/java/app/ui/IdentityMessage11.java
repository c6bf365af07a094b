package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 11 (see ObjectDecoder), answering request type 10. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class IdentityMessage11 extends OpaqueReply {

	public IdentityMessage11(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 11;
	}
}
