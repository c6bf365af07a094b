package app.ui;

import java.nio.ByteBuffer;

/**
 * Account contact of type 19.
 */
public class ContactKind10 extends ProviderContact {

	public ContactKind10(String id) {
		super(id);
	}

	public ContactKind10(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 19;
	}
}
