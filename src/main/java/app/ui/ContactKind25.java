package app.ui;

import java.nio.ByteBuffer;

/**
 * Account contact of type 36.
 */
public class ContactKind25 extends ProviderContact {

	public ContactKind25(String id) {
		super(id);
	}

	public ContactKind25(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 36;
	}
}
