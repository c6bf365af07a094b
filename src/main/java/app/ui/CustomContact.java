package app.ui;

import java.nio.ByteBuffer;

/**
 * A link the user names himself, such as a personal website. Each custom contact of a user gets
 * its own type byte from Contact.FIRST_CUSTOM_TYPE on.
 */
public class CustomContact extends Contact {

	private final String name;

	private final String link;

	private final byte type;

	public CustomContact(String name, String link, byte type) {
		this.name = name;
		this.link = link;
		this.type = type;
	}

	/**
	 * Reads the superclass fields (with the type), then name and link, in the order toBytes writes
	 * them.
	 */
	public CustomContact(ByteBuffer buffer) {
		super(buffer);
		this.type = getStoredType();
		this.name = Codec2.readString(buffer);
		this.link = Codec2.readString(buffer);
	}

	@Override
	public String getProviderName() {
		return name;
	}

	@Override
	public String getIdentifier() {
		return link;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public byte getType() {
		return type;
	}

	@Override
	public boolean isCustom() {
		return true;
	}

	@Override
	public String getIconName() {
		return "custom";
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		Codec2.writeString(name, buffer);
		Codec2.writeString(link, buffer);
	}
}
