package app.ui;

/**
 * The handles a data proxy connection serves (see SettingsSource and IdleTimeoutHandler): a
 * refresh for each request that arrives, new handles by id, and whether the connection is idle.
 */
public interface Settings {

	/**
	 * Called for each request that arrives on the handle with the given id.
	 *
	 * @return the handle to answer through, or null when there is none
	 */
	Handle refresh(RequestHandle handle, short handleId);

	/** True when the connection no longer serves anything. */
	boolean isEmpty();

	Handle newHandle(short id);

	Handle[] getHandles();

	/** The most handles allowed, or -1 for no limit. */
	int getLimit();
}
