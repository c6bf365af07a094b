package app.ui;

import java.nio.ByteBuffer;

/**
 * Account contact of type 21.
 */
public class ContactKind12 extends ProviderContact {

	public ContactKind12(String id) {
		super(id);
	}

	public ContactKind12(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 21;
	}
}
