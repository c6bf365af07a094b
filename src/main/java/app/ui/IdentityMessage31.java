package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 31 (see ObjectDecoder), answering request type 30. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class IdentityMessage31 extends OpaqueReply {

	public IdentityMessage31(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 31;
	}
}
