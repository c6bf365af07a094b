package app.ui;

import java.nio.ByteBuffer;

/**
 * Account contact of type 37.
 */
public class ProxyNode extends ProviderContact {

	public ProxyNode(String id) {
		super(id);
	}

	public ProxyNode(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 37;
	}
}
