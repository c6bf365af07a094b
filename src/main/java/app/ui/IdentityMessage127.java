package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 127 (see ObjectDecoder), answering request type 126. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class IdentityMessage127 extends OpaqueReply {

	public IdentityMessage127(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 127;
	}
}
