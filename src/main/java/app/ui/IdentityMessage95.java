package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 95 (see ObjectDecoder), answering request type 94. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class IdentityMessage95 extends OpaqueReply {

	public IdentityMessage95(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 95;
	}
}
