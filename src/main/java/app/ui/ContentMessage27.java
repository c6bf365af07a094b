package app.ui;

import java.nio.ByteBuffer;

/**
 * Content service reply of type 27 (see MessageFactory6), answering request type 26. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class ContentMessage27 extends OpaqueReply {

	public ContentMessage27(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 27;
	}
}
