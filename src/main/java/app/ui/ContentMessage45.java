package app.ui;

import java.nio.ByteBuffer;

/**
 * Content service reply of type 45 (see MessageFactory6), answering request type 44. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class ContentMessage45 extends OpaqueReply {

	public ContentMessage45(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 45;
	}
}
