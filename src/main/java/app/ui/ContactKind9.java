package app.ui;

import java.nio.ByteBuffer;

/**
 * Account contact of type 18.
 */
public class ContactKind9 extends ProviderContact {

	public ContactKind9(String id) {
		super(id);
	}

	public ContactKind9(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 18;
	}
}
