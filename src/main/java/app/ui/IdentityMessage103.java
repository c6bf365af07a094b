package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 103 (see ObjectDecoder), answering request type 102. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class IdentityMessage103 extends OpaqueReply {

	public IdentityMessage103(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 103;
	}
}
