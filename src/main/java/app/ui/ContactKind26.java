package app.ui;

import java.nio.ByteBuffer;

/**
 * Account contact of type 38.
 */
public class ContactKind26 extends ProviderContact {

	public ContactKind26(String id) {
		super(id);
	}

	public ContactKind26(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 38;
	}
}
