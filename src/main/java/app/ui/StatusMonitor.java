/*
 * Derives a ConnectionState from two inputs, the NetworkNode connection and the PresenceState
 * network, and broadcasts it to StatusListeners. The constructor registers this monitor with the
 * controller and with the network. A state change, an address being set or an address being
 * cleared each fire the notifier with this monitor. accept then pushes a freshly computed status
 * to a listener.
 */
package app.ui;

/**
 * Connection status monitor.
 */
public class StatusMonitor implements ChangeListener3, BackupListener2<StatusListener>, StateListener {
	
	private final NetworkNode connection;
	private final PresenceState network;
	private final EventNotifier listeners = new EventNotifier();
	
	public StatusMonitor(NetworkController controller) {
		this.connection = controller.getConnection();
		controller.forwardMessage(this);
		this.network = controller.getExecutor();
		this.network.addListener(this);
	}
	
	public ConnectionState getStatus() {
		boolean connected = this.connection.isConnected();
		boolean online = this.network.isOnline() || this.network.isReady();
		
		// For example, if the connection is up but the network is neither online nor ready, the
		// result is SERVER_ONLY. This method never returns CONNECTING.
		if (connected && online)
			return ConnectionState.ONLINE;
		else
			if (!connected && !online)
				return ConnectionState.OFFLINE;
			else
				return ConnectionState.SERVER_ONLY;
	}

	public void addListener(StatusListener listener) {
		this.listeners.addListener(listener);
	}

	public void removeListener(StatusListener listener) {
		this.listeners.removeListener(listener);
	}

	@Override
	public void onStateChanged(boolean connectionGained) {
		this.listeners.fire(this);
	}

	@Override
	public void accept(StatusListener listener) {		
		listener.onStatusChanged(getStatus());
	}

	@Override
	public void clearAddress() {
		this.listeners.fire(this);
	}

	@Override
	public void setAddress(Address groupKey) {
		this.listeners.fire(this);
	}

	public void notifyListenerRaw(Object listener) {
		accept((StatusListener)listener);
	}
}
