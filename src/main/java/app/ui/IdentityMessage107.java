package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 107 (see ObjectDecoder), answering request type 106. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class IdentityMessage107 extends OpaqueReply {

	public IdentityMessage107(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 107;
	}
}
