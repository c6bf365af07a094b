package app.ui;

/**
 * Receives every element event an EventManager dispatches.
 */
public interface EventSink {

	void onEvent(ElementEvent event);
}
