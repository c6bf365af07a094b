package app.ui;

import java.nio.ByteBuffer;

/**
 * Account contact of type 25.
 */
public class ContactKind15 extends ProviderContact {

	public ContactKind15(String id) {
		super(id);
	}

	public ContactKind15(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 25;
	}
}
