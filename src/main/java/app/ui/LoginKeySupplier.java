/*
 * Returns the login message's ownerKey, read again at each call.
 */
package app.ui;

class LoginKeySupplier implements KeyHolder {
	final LoginMessage owner;

	LoginKeySupplier(LoginMessage message) {
		owner = message;
	}

	public ElementKey key() {
		return owner.ownerKey;
	}
}
