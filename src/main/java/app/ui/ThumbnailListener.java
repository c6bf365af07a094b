package app.ui;

/**
 * Notifies the parent item that its thumbnail changed whenever an event is received
 */
class ThumbnailListener implements ResultCallback3 {
    /**
     * The item notified on every callback.
     */
    final AbstractItemNode parent;

    /**
     * Constructor
     */
    ThumbnailListener(AbstractItemNode parent) {
        this.parent = parent;
    }

    public void onResult(SyncElement source, EventType type, Object state) {
        try {
            // The event's source, type and state are ignored; every callback is turned into
            // THUMBNAIL_CHANGED, and failures are dropped.
            parent.onEvent(parent.getItemNode(), EventType.THUMBNAIL_CHANGED, null);
        } catch (ItemException ignore) {
        }
    }
}
