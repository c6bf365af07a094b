/*
 * Holds an online flag and a pending flag for listeners. setOnline clears pending and notifies
 * listeners only when the online value changes. accept reports the current value to one listener.
 */
package app.ui;

/**
 * Represents a presence state.
 */
public class PresenceState  implements BackupListener2<ChangeListener3> {

	private EventNotifier listeners = new EventNotifier();
	private boolean online;
	private boolean pending;

	public PresenceState(boolean pending) {
		this.pending = pending;
		this.online = false;
	}

	public boolean isOnline() {
		return this.online;
	}

	public boolean isReady() {
		return pending;
	}
	
	/**
	 * For example, setOnline(false) on a new state clears pending but fires nothing.
	 */
	public void setOnline(boolean online) {
		pending = false;
		if (this.online != online) {
			this.online = online;
			this.listeners.fire(this);
		}
	}

	public void accept(ChangeListener3 listener) {
		listener.onStateChanged(online);
	}

	public void addListener(ChangeListener3 listener) {
		this.listeners.addListener(listener);
	}

	public void removeListener(ChangeListener3 listener) {
		this.listeners.removeListener(listener);
	}

}
