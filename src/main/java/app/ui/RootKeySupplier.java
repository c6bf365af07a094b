/*
 * Returns the session request's ownerKey, read again at each call.
 */
package app.ui;

class RootKeySupplier implements KeyHolder {
	final SessionStartRequest owner;

	RootKeySupplier(SessionStartRequest request) {
		owner = request;
	}

	public ElementKey key() {
		return owner.ownerKey;
	}
}
