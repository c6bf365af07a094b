/*
 * Wraps each transfer result in a ListenerEvent and fires it.
 */
package app.ui;

public class TransferListenerSet extends EventNotifier implements ResultCallback3 {
	
	public void onResult(SyncElement source, EventType type, Object payload) {
		fire(new ListenerEvent(this, source, type, payload));
	}
}
