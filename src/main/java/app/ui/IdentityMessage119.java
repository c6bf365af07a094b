package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 119 (see ObjectDecoder), answering request type 118. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class IdentityMessage119 extends OpaqueReply {

	public IdentityMessage119(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 119;
	}
}
