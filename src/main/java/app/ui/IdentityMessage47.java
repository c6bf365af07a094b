package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 47 (see ObjectDecoder), answering request type 46. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class IdentityMessage47 extends OpaqueReply {

	public IdentityMessage47(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 47;
	}
}
