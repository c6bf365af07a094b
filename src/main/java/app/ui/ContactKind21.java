package app.ui;

import java.nio.ByteBuffer;

/**
 * Account contact of type 31.
 */
public class ContactKind21 extends ProviderContact {

	public ContactKind21(String id) {
		super(id);
	}

	public ContactKind21(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 31;
	}
}
