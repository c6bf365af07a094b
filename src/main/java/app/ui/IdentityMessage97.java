package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 97 (see ObjectDecoder), answering request type 96. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class IdentityMessage97 extends OpaqueReply {

	public IdentityMessage97(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 97;
	}
}
