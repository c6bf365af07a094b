package app.ui;

import java.nio.ByteBuffer;

/**
 * Account contact of type 32.
 */
public class ContactKind22 extends ProviderContact {

	public ContactKind22(String id) {
		super(id);
	}

	public ContactKind22(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 32;
	}
}
