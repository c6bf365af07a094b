package app.ui;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A set of listeners that an event visits in turn: fire hands each registered listener to the
 * event's accept. Listeners may be added or removed while an event is being fired; a listener
 * that is added twice is called once.
 */
public class EventNotifier {

    private final CopyOnWriteArrayList<Object> listeners = new CopyOnWriteArrayList<Object>();

    public void addListener(Object listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(Object listener) {
        listeners.remove(listener);
    }

    /** Hands every listener to the event, in the order they were added. */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public void fire(BackupListener2 event) {
        for (Object listener : listeners) {
            event.accept(listener);
        }
    }
}
