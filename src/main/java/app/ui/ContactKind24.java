package app.ui;

import java.nio.ByteBuffer;

/**
 * Account contact of type 35.
 */
public class ContactKind24 extends ProviderContact {

	public ContactKind24(String id) {
		super(id);
	}

	public ContactKind24(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 35;
	}
}
