package app.ui;

import java.nio.ByteBuffer;

/**
 * Content service reply of type 43 (see MessageFactory6), answering request type 42. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class ContentMessage43 extends OpaqueReply {

	public ContentMessage43(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 43;
	}
}
