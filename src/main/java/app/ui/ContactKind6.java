package app.ui;

import java.nio.ByteBuffer;

/**
 * Account contact of type 14.
 */
public class ContactKind6 extends ProviderContact {

	public ContactKind6(String id) {
		super(id);
	}

	public ContactKind6(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 14;
	}
}
