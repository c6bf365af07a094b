package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 83 (see ObjectDecoder), answering request type 82. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class IdentityMessage83 extends OpaqueReply {

	public IdentityMessage83(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 83;
	}
}
