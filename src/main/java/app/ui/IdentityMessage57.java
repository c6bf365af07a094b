package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 57 (see ObjectDecoder), answering request type 56. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class IdentityMessage57 extends OpaqueReply {

	public IdentityMessage57(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 57;
	}
}
