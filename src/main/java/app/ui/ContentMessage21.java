package app.ui;

import java.nio.ByteBuffer;

/**
 * Content service reply of type 21 (see MessageFactory6), answering request type 20. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class ContentMessage21 extends OpaqueReply {

	public ContentMessage21(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 21;
	}
}
