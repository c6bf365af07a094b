package app.ui;

import java.nio.ByteBuffer;

/**
 * Account contact of type 28.
 */
public class ContactKind18 extends ProviderContact {

	public ContactKind18(String id) {
		super(id);
	}

	public ContactKind18(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 28;
	}
}
