package app.ui;

import java.nio.ByteBuffer;

/**
 * LinkedIn contact of type 2; ThumbnailStrip opens its profile dialog.
 */
public class LinkedInContact extends ProviderContact {

	public LinkedInContact(String id) {
		super(id);
	}

	public LinkedInContact(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public String getProviderName() {
		return "LinkedIn";
	}

	@Override
	public byte getType() {
		return 2;
	}
}
