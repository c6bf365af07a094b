package app.ui;

import java.nio.ByteBuffer;

/**
 * Account contact of type 11.
 */
public class ContactKind4 extends ProviderContact {

	public ContactKind4(String id) {
		super(id);
	}

	public ContactKind4(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 11;
	}
}
