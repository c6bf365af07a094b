package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 125 (see ObjectDecoder), answering request type 124. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class IdentityMessage125 extends OpaqueReply {

	public IdentityMessage125(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 125;
	}
}
