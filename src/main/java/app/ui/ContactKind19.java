package app.ui;

import java.nio.ByteBuffer;

/**
 * Account contact of type 29.
 */
public class ContactKind19 extends ProviderContact {

	public ContactKind19(String id) {
		super(id);
	}

	public ContactKind19(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 29;
	}
}
