package app.ui;

import java.nio.ByteBuffer;

/**
 * Account contact of type 54.
 */
public class ContactKind28 extends ProviderContact {

	public ContactKind28(String id) {
		super(id);
	}

	public ContactKind28(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 54;
	}
}
