package app.ui;

public enum ConnectionState {
	CONNECTING("Connecting"), 
	OFFLINE("Offline"),
	/**
	 * Only one of the connection and the network is available. 
	 */
	SERVER_ONLY("Online"), 
	ONLINE("Online");

	private String label;
	ConnectionState(String label) {
		this.label = label;
	}
	
	@Override
	public String toString() {
		return this.label;
	}
	
}
