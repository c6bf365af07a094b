/*
 * Updates the locked room's name and password. It builds its lock request as a FileEntry over an
 * EncryptedSignature of the room's owner key and private key, and after commit it saves the name
 * as the default user.
 */
package app.ui;

public class LoginMessage extends Transaction2 {
	private String password;
	private String name;
	ElementKey ownerKey;
	private PrivateKey settings;

	public LoginMessage(ChatRoom room, String name, String password) throws CacheException {
		super(room, true);
		this.name = name;
		this.password = password;
		ownerKey = room.getOwnerKey();
		settings = room.getPrivateKey();
	}

	public LoginMessage() {
		assert false;
	}

	// disable tracking
	protected boolean isTrackable() {
		return false;
	}

	protected void performWork(ExtrasHolder extras) {
		((ChatRoom) extras.getOriginalLocks()[0]).updateInfo(name, password);
	}

	protected EntryBase getLockRequest(Element2[] elements) {
		return new FileEntry(new EncryptedSignature(
				new LoginKeySupplier(this), settings));
	}

	public void onCommit(TransactionLocks locks, TransactionBundle bundle) {
		super.onCommit(locks, bundle);
		// Runs only after the base commit returns, so a commit that throws saves nothing.
		DefaultUser.saveDefault(new DefaultUser(name));
	}

	public short getType() {
		return 102;
	}
}
