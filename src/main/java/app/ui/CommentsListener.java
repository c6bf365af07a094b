/*
 * Callbacks that a comments component receives: enable toggling, selection changes, and events
 * sent from items or received from folders.
 */
package app.ui;

public interface CommentsListener {

    void setEnabled(boolean enabled);

    void onSelectionChanged(Selection previous, Selection selection);

    void onEventSent(AbstractItemNode eventSource, EventType event, Object data);

    void onEventReceived(Folder2 eventSource, EventType event, Object data);

}
