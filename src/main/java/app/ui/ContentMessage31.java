package app.ui;

import java.nio.ByteBuffer;

/**
 * Content service reply of type 31 (see MessageFactory6), answering request type 30. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class ContentMessage31 extends OpaqueReply {

	public ContentMessage31(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 31;
	}
}
