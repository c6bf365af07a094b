package app.ui;

import java.nio.ByteBuffer;

/**
 * Type 4 of the Message2 family: drops an element's reference to a blob (see
 * ChangeTracker.buildRemove). It carries only the blob key and the signer.
 */
public class RemoveRefMessage extends Message2 {

	public RemoveRefMessage(BlobIdData key, Signature address) {
		super(key, address);
	}

	public RemoveRefMessage(ByteBuffer buff) {
		super(buff);
	}

	@Override
	protected byte getType() {
		return 4;
	}
}
