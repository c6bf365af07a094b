package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 89 (see ObjectDecoder), answering request type 88. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class IdentityMessage89 extends OpaqueReply {

	public IdentityMessage89(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 89;
	}
}
