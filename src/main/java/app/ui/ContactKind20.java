package app.ui;

import java.nio.ByteBuffer;

/**
 * Account contact of type 30.
 */
public class ContactKind20 extends ProviderContact {

	public ContactKind20(String id) {
		super(id);
	}

	public ContactKind20(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 30;
	}
}
