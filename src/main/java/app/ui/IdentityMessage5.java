package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 5 (see ObjectDecoder), answering request type 4. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class IdentityMessage5 extends OpaqueReply {

	public IdentityMessage5(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 5;
	}
}
