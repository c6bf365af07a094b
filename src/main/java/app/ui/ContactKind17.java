package app.ui;

import java.nio.ByteBuffer;

/**
 * Account contact of type 27.
 */
public class ContactKind17 extends ProviderContact {

	public ContactKind17(String id) {
		super(id);
	}

	public ContactKind17(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 27;
	}
}
