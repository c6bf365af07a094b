package app.ui;

import java.nio.ByteBuffer;

/**
 * Content service reply of type 47 (see MessageFactory6), answering request type 46. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class ContentMessage47 extends OpaqueReply {

	public ContentMessage47(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 47;
	}
}
