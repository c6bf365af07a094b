/*
 * Forwards result events to its CommentNode, putting the node's current entity in place of the
 * event source and ignoring ItemException.
 */
package app.ui;

class ForwardingListener2 implements ResultCallback3 {
    final CommentNode owner;

    // forwarding helper
    ForwardingListener2(final CommentNode owner) {
        this.owner = owner;
    }

    public void onResult(SyncElement event, EventType type, Object newValue) {
        try {
            owner.onResult(owner.getEntity(), type, newValue);
        } catch (ItemException e) {
        }
    }
}
