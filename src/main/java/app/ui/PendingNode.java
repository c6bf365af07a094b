package app.ui;

import java.nio.ByteBuffer;

/**
 * Account contact of type 23.
 */
public class PendingNode extends ProviderContact {

	public PendingNode(String id) {
		super(id);
	}

	public PendingNode(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 23;
	}
}
