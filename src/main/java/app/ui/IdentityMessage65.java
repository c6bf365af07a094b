package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 65 (see ObjectDecoder), answering request type 64. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class IdentityMessage65 extends OpaqueReply {

	public IdentityMessage65(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 65;
	}
}
