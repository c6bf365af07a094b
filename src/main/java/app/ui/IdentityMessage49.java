package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 49 (see ObjectDecoder), answering request type 48. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class IdentityMessage49 extends OpaqueReply {

	public IdentityMessage49(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 49;
	}
}
