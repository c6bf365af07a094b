package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 117 (see ObjectDecoder), answering request type 116. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class IdentityMessage117 extends OpaqueReply {

	public IdentityMessage117(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 117;
	}
}
