package app.ui;

/**
 * Told the address this client is reachable at (see ResponseWriter): a new address, or none.
 */
public interface StateListener {

	void setAddress(Address address);

	void clearAddress();
}
