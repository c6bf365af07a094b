package app.ui;

import java.nio.ByteBuffer;

/**
 * Content service reply of type 33 (see MessageFactory6), answering request type 32. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class ContentMessage33 extends OpaqueReply {

	public ContentMessage33(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 33;
	}
}
