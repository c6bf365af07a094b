package app.ui;

import java.nio.ByteBuffer;

/**
 * Zune contact data used to build links to Zune profiles or personal
 * websites.
 */
public class ZuneAccount extends Contact {
	
	/**
	 * getIdentifier, getUserId and getName all return this same id.
	 */
	private String id;

	/**
	 * Creates a new Zune contact with the giver fields.
	 */
	public ZuneAccount(String id) {
		// id is stored as given, without a null check.
		this.id = id;
	}

	/**
	 * Reads contact data from the given buffer.
	 * 
	 * @param buffer
	 *            Buffer containing the serialized contact data.
	 */
	public ZuneAccount(ByteBuffer buffer) {
		// Reads the superclass fields first and then id. toBytes writes them in the same order, so
		// both must change together.
		super(buffer);
		this.id = Codec2.readString(buffer);
	}

	/**
	 * Returns the name of the Web provider that this account is associated
	 * with.
	 * 
	 * @return the name of associated the Web provider
	 */
	@Override
	public String getProviderName() {
		return "Zune";
	}

	/**
	 * Returns the identifier under which the user account is know to the
	 * provider, e.g. a user name.
	 * 
	 * @return the identifier under which this contact is known to the provider
	 */
	@Override
	public String getIdentifier() {
		return id;
	}

	/**
	 * Returns the user name of the user account at the associated provider.
	 * This name is only relevant within the associated provider's application.
	 * 
	 * @return the identifier under which the user is known to the provider
	 */
	@Override
	public String getUserId() {
		return id;
	}
	
	@Override
	public String getHomepageUrl() {
		return "http://www.zune.net";
	}

	/**
	 * Contains the exact text returned by getIdPlaceholder; change the two together.
	 */
	@Override
	public String getProfileUrlTemplate() {
		return "http://social.zune.net/member/YOUR_ID";
	}


	@Override
	public String getIdPlaceholder() {
		return "YOUR_ID";
	}

	/**
	 * Returns the name of this contact information.
	 */
	@Override
	public String getName() {
		return id;
	}

	/**
	 * Returns the type of this contact class in serialized format.
	 */
	@Override
	public byte getType() {
		// Type byte stored with the serialized data. Each account class here returns a different
		// value.
		return 52;
	}

	/**
	 * Returns <code>false</code>.
	 */
	@Override
	public boolean isCustom() {
		return false;
	}

	/**
	 * Performs the serialization of this contact data. The resulting buffer can
	 * be used to restore this object using the {@link #ZuneAccount(ByteBuffer)
	 * ZuneAccount(ByteBuffer)} constructor.
	 * 
	 * @param buffer
	 *            the output buffer where data is stored
	 */
	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		Codec2.writeString(id, buffer);
	}
}
