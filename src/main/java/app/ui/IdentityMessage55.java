package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 55 (see ObjectDecoder), answering request type 54. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class IdentityMessage55 extends OpaqueReply {

	public IdentityMessage55(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 55;
	}
}
