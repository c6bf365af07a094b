/*
 * Holds one result (source, event type, payload) built by TransferListenerSet.onResult and replays
 * it onto a listener through accept, which requires a ResultCallback3 or the cast throws.
 */
package app.ui;

class ListenerEvent implements BackupListener2 {
	
	private final SyncElement source;
	private final EventType eventType;
	private final Object payload;

    final TransferListenerSet outer;

	ListenerEvent(TransferListenerSet listenerSet, SyncElement source, EventType type, Object payload) {
        outer = listenerSet;
		this.source = source;
		this.eventType = type;
		this.payload = payload;
	}
	
	public void dispatch(ResultCallback3 handler) {
		handler.onResult(source, eventType, payload);
	}

	public void accept(Object listener) {
		dispatch((ResultCallback3) listener);
	}
}
