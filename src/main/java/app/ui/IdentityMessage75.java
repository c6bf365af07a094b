package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 75 (see ObjectDecoder), answering request type 74. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class IdentityMessage75 extends OpaqueReply {

	public IdentityMessage75(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 75;
	}
}
