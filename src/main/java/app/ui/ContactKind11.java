package app.ui;

import java.nio.ByteBuffer;

/**
 * Account contact of type 20.
 */
public class ContactKind11 extends ProviderContact {

	public ContactKind11(String id) {
		super(id);
	}

	public ContactKind11(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 20;
	}
}
