package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 33 (see ObjectDecoder), answering request type 32. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class IdentityMessage33 extends OpaqueReply {

	public IdentityMessage33(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 33;
	}
}
