package app.ui;

import java.nio.ByteBuffer;

/**
 * Account contact of type 13.
 */
public class TempNode extends ProviderContact {

	public TempNode(String id) {
		super(id);
	}

	public TempNode(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 13;
	}
}
