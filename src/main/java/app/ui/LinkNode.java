package app.ui;

import java.nio.ByteBuffer;

/**
 * Account contact of type 33.
 */
public class LinkNode extends ProviderContact {

	public LinkNode(String id) {
		super(id);
	}

	public LinkNode(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 33;
	}
}
