package app.ui;

import java.nio.ByteBuffer;

/**
 * Account contact of type 10.
 */
public class StubNode extends ProviderContact {

	public StubNode(String id) {
		super(id);
	}

	public StubNode(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 10;
	}
}
