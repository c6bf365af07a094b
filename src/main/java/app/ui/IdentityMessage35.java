package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 35 (see ObjectDecoder), answering request type 34. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class IdentityMessage35 extends OpaqueReply {

	public IdentityMessage35(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 35;
	}
}
