package app.ui;

import java.nio.ByteBuffer;

/**
 * Account contact of type 15.
 */
public class ContactKind7 extends ProviderContact {

	public ContactKind7(String id) {
		super(id);
	}

	public ContactKind7(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 15;
	}
}
