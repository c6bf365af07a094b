package app.ui;

import java.nio.ByteBuffer;

/**
 * An account at a Web provider, known by one id. The provider's name comes from the message
 * bundle under "Contact.provider." plus the type byte, so kinds without a class of their own share
 * this one.
 */
public abstract class ProviderContact extends Contact {

	/**
	 * getIdentifier, getUserId and getName all return this id.
	 */
	private String id;

	protected ProviderContact(String id) {
		this.id = id;
	}

	/**
	 * Reads the superclass fields, then the id, in the order toBytes writes them.
	 */
	protected ProviderContact(ByteBuffer buffer) {
		super(buffer);
		this.id = Codec2.readString(buffer);
	}

	@Override
	public String getProviderName() {
		return Messages2.getString("Contact.provider." + getType());
	}

	@Override
	public String getIdentifier() {
		return id;
	}

	@Override
	public String getName() {
		return id;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		Codec2.writeString(id, buffer);
	}
}
