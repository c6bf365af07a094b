/*
 * LocationProvider that has no root, path or owner: every getter returns null.
 */
package app.ui;

class NullFileLocation implements LocationProvider {
	public RemoteFolder getRoot() {
		return null;
	}

	public String getPath() {
		return null;
	}
	

	public ElementKey getOwner() {
		return null;
	}
}
