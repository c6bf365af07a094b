package app.ui;

import java.nio.ByteBuffer;

/**
 * Blob-service reply of type 3 (see ObjectFactory), answering BlobIdRecord2 (2). Its fields are not known to this client; see OpaqueReply.
 */
public class CustomBlobRecord extends OpaqueReply {

	public CustomBlobRecord(ByteBuffer in) {
		super(in);
	}

	@Override
	public byte getType() {
		return 3;
	}
}
