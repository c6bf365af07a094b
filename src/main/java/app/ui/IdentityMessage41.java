package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 41 (see ObjectDecoder), answering request type 40. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class IdentityMessage41 extends OpaqueReply {

	public IdentityMessage41(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 41;
	}
}
