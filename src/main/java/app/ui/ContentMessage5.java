package app.ui;

import java.nio.ByteBuffer;

/**
 * Content service reply of type 5 (see MessageFactory6), answering request type 4. Its fields are not known
 * to this client; see OpaqueReply.
 */
public class ContentMessage5 extends OpaqueReply {

	public ContentMessage5(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 5;
	}
}
