package app.ui;

import java.nio.ByteBuffer;

/**
 * Account contact of type 34.
 */
public class ContactKind23 extends ProviderContact {

	public ContactKind23(String id) {
		super(id);
	}

	public ContactKind23(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 34;
	}
}
