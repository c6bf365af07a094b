package app.ui;

import java.nio.ByteBuffer;

/**
 * Account contact of type 55.
 */
public class ContactKind29 extends ProviderContact {

	public ContactKind29(String id) {
		super(id);
	}

	public ContactKind29(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 55;
	}
}
