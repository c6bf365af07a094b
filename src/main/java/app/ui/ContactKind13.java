package app.ui;

import java.nio.ByteBuffer;

/**
 * Account contact of type 22.
 */
public class ContactKind13 extends ProviderContact {

	public ContactKind13(String id) {
		super(id);
	}

	public ContactKind13(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 22;
	}
}
