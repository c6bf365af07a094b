package app.ui;

import java.nio.ByteBuffer;

/**
 * Account contact of type 9.
 */
public class ContactKind3 extends ProviderContact {

	public ContactKind3(String id) {
		super(id);
	}

	public ContactKind3(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 9;
	}
}
