package app.ui;

import java.nio.ByteBuffer;

/**
 * Account contact of type 26.
 */
public class ContactKind16 extends ProviderContact {

	public ContactKind16(String id) {
		super(id);
	}

	public ContactKind16(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 26;
	}
}
