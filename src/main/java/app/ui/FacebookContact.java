package app.ui;

import java.nio.ByteBuffer;

/**
 * Facebook contact of type 3, known by its numeric profile id; ThumbnailStrip opens the profile
 * page for it.
 */
public class FacebookContact extends ProviderContact {

	public FacebookContact(String id) {
		super(id);
	}

	public FacebookContact(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public String getProviderName() {
		return "Facebook";
	}

	@Override
	public byte getType() {
		return 3;
	}
}
