package app.ui;

import java.nio.ByteBuffer;

/**
 * Account contact of type 24.
 */
public class ContactKind14 extends ProviderContact {

	public ContactKind14(String id) {
		super(id);
	}

	public ContactKind14(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 24;
	}
}
