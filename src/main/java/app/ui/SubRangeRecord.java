package app.ui;

import java.nio.ByteBuffer;

/**
 * Blob-service reply of type 25 (see ObjectFactory), answering request type 24 (KeyRangeBlob).
 * Its fields are not known to this client; see OpaqueReply.
 */
public class SubRangeRecord extends OpaqueReply {

	public SubRangeRecord(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 25;
	}
}
