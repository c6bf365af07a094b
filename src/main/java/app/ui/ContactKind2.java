package app.ui;

import java.nio.ByteBuffer;

/**
 * Account contact of type 8.
 */
public class ContactKind2 extends ProviderContact {

	public ContactKind2(String id) {
		super(id);
	}

	public ContactKind2(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 8;
	}
}
