package app.ui;

import java.nio.ByteBuffer;

/**
 * Account contact of type 17.
 */
public class ContactKind8 extends ProviderContact {

	public ContactKind8(String id) {
		super(id);
	}

	public ContactKind8(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 17;
	}
}
