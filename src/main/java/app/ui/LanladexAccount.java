package app.ui;

import java.nio.ByteBuffer;

public class LanladexAccount extends Contact {

	private SafeName account;

	/**
	 * Built only from a buffer. The account follows the superclass fields, in the order toBytes
	 * writes them.
	 */
	public LanladexAccount(ByteBuffer buffer) {
		super(buffer);
		this.account = SafeName.read(buffer);
	}

	/** The account with this user name, e.g. to look its user up. */
	public LanladexAccount(SafeName account) {
		this.account = account;
	}

	@Override
	public String getProviderName() {
		return "lanladex";
	}

	@Override
	public String getIdentifier() {
		// Prefixed with the provider name; an account named "x" gives "lanladex:x".
		return getProviderName() + ":" + getName();
	}

	@Override
	public String getName() {
		return account.getName();
	}

	@Override
	public byte getType() {
		return 100;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		account.toBytes(buffer);
	}

	@Override
	public boolean isCustom() {
		return false;
	}

}
