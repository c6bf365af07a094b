/*
 * Accepts only packets whose name equals the expected one. isDone reports true from the first
 * match on, and a mismatch leaves the flag unchanged.
 */
package app.ui;

class NameFilter implements AddressFilter {
	private final String expectedName;
	final ServerAddressStore owner;
	private boolean done;

	NameFilter(ServerAddressStore owner, String name) {
		this.owner = owner;
		expectedName = name;
		done = false;
	}

	public boolean isDone() {
		return done;
	}


	public boolean filter(String packetName) {

		if (!expectedName.equals(packetName)) {
			return false;
		}


		done = true;

		return true;
	}
}
