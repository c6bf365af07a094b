package app.ui;

import java.nio.ByteBuffer;

/**
 * Account contact of type 12.
 */
public class ContactKind5 extends ProviderContact {

	public ContactKind5(String id) {
		super(id);
	}

	public ContactKind5(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 12;
	}
}
