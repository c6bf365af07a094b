package app.ui;

/**
 * Passes each event on to its row, using the row's own node in place of the event. Read failures
 * are dropped.
 */
class ForwardingListener2 implements SelectionObserver {
    final CommentNode owner;

    // forwarding helper
    ForwardingListener2(final CommentNode owner) {
        this.owner = owner;
    }

    public void onResult(Event2 event, EventType type, Object newValue) {
        try {
            owner.onResult(owner.getNode(), type, newValue);
        } catch (ViewException e) {
        }
    }
}
