package app.ui;

import java.nio.ByteBuffer;

/**
 * Account contact of type 7.
 */
public class ContactKind1 extends ProviderContact {

	public ContactKind1(String id) {
		super(id);
	}

	public ContactKind1(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 7;
	}
}
