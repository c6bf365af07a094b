package app.ui;

/**
 * A listener of the store's events that can also be told that an item changed when only its key
 * is known.
 */
public interface EventHandler extends EventSink {

	void onItemChanged(ElementKey key, EventType type);
}
