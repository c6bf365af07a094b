package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 39 (see ObjectDecoder), answering request type 38. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class IdentityMessage39 extends OpaqueReply {

	public IdentityMessage39(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 39;
	}
}
