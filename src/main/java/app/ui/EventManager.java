package app.ui;

/**
 * Hands the store's element events to its sink (set once, e.g. the session that caches the
 * account) and then to every added listener.
 */
public class EventManager {

	private volatile EventSink sink;

	private final CopyOnWriteList<EventSink> listeners = new CopyOnWriteList<EventSink>();

	public EventManager() {
	}

	public void setSink(EventSink sink) {
		this.sink = sink;
	}

	public void addListener(EventSink listener) {
		listeners.add(listener);
	}

	public void removeListener(EventSink listener) {
		listeners.remove(listener);
	}

	/**
	 * A null event, the descriptor of an element that has no event of its own (Element2), reaches
	 * no one.
	 */
	public void dispatch(ElementEvent event) {
		if (event == null) {
			return;
		}
		EventSink s = sink;
		if (s != null) {
			s.onEvent(event);
		}
		for (EventSink listener : listeners) {
			listener.onEvent(event);
		}
	}

	/** An element changed. */
	public void publish(Element2 element, Object data, EventType type) {
		dispatch(new ElementEvent(element, data, type));
	}

	/** An element known only by its reference changed, e.g. it was deleted. */
	public void publish(KeyPair ref, Object data, EventType type) {
		dispatch(new ElementEvent(ref, data, type));
	}
}
