/*
 * Receives the loaded node for NodeNotifier and reports the item to the listener at most once,
 * using the notifier's shared notified field. Immediate mode, used for verified elements, ignores
 * failures of the public-link check, while the other mode marks the notifier done and forwards the
 * error.
 */
package app.ui;

class ResultCallback implements ClearanceListener
{
    final NodeNotifier notifier;
    private final boolean immediate;
    private final ElementCallback listener;

    ResultCallback(final NodeNotifier notifier, final boolean immediate,
            final ElementCallback listener) {
        this.notifier = notifier;
        this.immediate = immediate;
        this.listener = listener;
    }

    public void onReady(final AbstractNode element) {
        this.onComplete(element, false);
    }

    public void onComplete(final AbstractNode fullNode, final boolean loaded) {
        if (this.immediate) {
            this.onBegin(fullNode, loaded);
        } else {
            try {
                // lets the undeclared checked exception be caught below
                if (false) {
                    throw (ElementSecurityException) null;
                }
                this.notifyOnce(fullNode);
            } catch (ElementException e) {
                this.notifier.notified = true;
                this.listener.onErrorReceived(e);
            }
        }
    }

    public void onBegin(final AbstractNode element, final boolean loaded) {
        try {
            // lets the undeclared checked exception be caught below
            if (false) {
                throw (ElementSecurityException) null;
            }
            this.notifyOnce(element);
        } catch (ElementException ex) {
        }
    }

    private void notifyOnce(final AbstractNode element) throws ElementException {
        // The link check runs before notified is set, so a check that throws leaves it false and a
        // later call may try again.
        if (!this.notifier.notified) {
            this.notifier.node.ensurePublicLink(element);
            this.notifier.notified = true;
            this.listener.onElementUpdated(this.notifier.node);
        }
    }
}
