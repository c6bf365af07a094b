package app.ui;

import java.nio.ByteBuffer;

/**
 * Account contact of type 16.
 */
public class PluginNode extends ProviderContact {

	public PluginNode(String id) {
		super(id);
	}

	public PluginNode(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 16;
	}
}
