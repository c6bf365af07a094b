package app.ui;

/**
 * StatusMonitor calls this with a freshly computed status on every event, even when unchanged.
 */
public interface StatusListener {
	
	/**
	 * Called on change in online status
	 * @param newStatus the new status constant
	 */
	public void onStatusChanged(ConnectionState newStatus);

}
