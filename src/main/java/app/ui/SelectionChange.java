package app.ui;

/**
 * A selection change consisting of an item and its event type.
 * 
 */
class SelectionChange {

    /**
     * Immutable pair of item and event type. Neither value is checked for null.
     */
    SelectionChange(ViewItem item, EventType state) {
        super();
        this.item = item;
        this.state = state;
    }

    private final ViewItem item;
    private final EventType state;

    public ViewItem getItem() {
        return item;
    }

    public EventType getState() {
        return state;
    }
}
