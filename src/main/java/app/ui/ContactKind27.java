package app.ui;

import java.nio.ByteBuffer;

/**
 * Account contact of type 39.
 */
public class ContactKind27 extends ProviderContact {

	public ContactKind27(String id) {
		super(id);
	}

	public ContactKind27(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 39;
	}
}
