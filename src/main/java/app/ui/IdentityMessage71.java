package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 71 (see ObjectDecoder), answering request type 70. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class IdentityMessage71 extends OpaqueReply {

	public IdentityMessage71(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 71;
	}
}
