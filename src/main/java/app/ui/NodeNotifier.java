/*
 * Bridges a store fetch to an ElementCallback: a verified or updated element is loaded through the
 * item's store with a ResultCallback that checks it and reports it once, while errors pass
 * straight through. The shared notified field keeps the listener from hearing twice.
 */
package app.ui;

class NodeNotifier implements ElementCallback
{
    boolean notified;
    final ItemNode node;
    private final ElementCallback listener;

    NodeNotifier(final ItemNode container, final ElementCallback listener) {
        this.node = container;
        this.listener = listener;
        this.notified = false;
    }

    public void onElementVerified(final Element2 element) {
        this.forwardResult(listener, element, true);
    }

    public void onElementUpdated(final Element2 element) {
        this.forwardResult(listener, element, false);
    }

    private void forwardResult(final ElementCallback callback, final Element2 element,
            final boolean isHit) {
        ((AbstractNode) element).load(this.node.getStore(),
                new ResultCallback(this, isHit, callback));
    }

    public void onErrorReceived(final ElementException e) {
        listener.onErrorReceived(e);
    }
}
