package app.ui;

import java.nio.ByteBuffer;

/**
 * A bundle handle (see Bundle.addTarget) that adds a reference to a blob that already exists
 * (ContentRef): just the blob's key, type 5 of the Message2 family. The sending side is set when
 * a ChangeTracker applies it.
 */
public class KeyRefMessage extends Message2 {

	public KeyRefMessage(BlobIdData key) {
		super(key, null);
	}

	public KeyRefMessage(ByteBuffer buff) {
		super(buff);
	}

	@Override
	protected byte getType() {
		return 5;
	}
}
