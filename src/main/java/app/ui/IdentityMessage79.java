package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 79 (see ObjectDecoder), answering request type 78. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class IdentityMessage79 extends OpaqueReply {

	public IdentityMessage79(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 79;
	}
}
