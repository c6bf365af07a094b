/*
 * Callback for the fetch started by NotificationQueue.subscribe; update and verification events
 * are ignored.
 */
package app.ui;

class ReleaseListener implements ElementCallback
{
    ReleaseListener(final NotificationQueue queue, final ElementKey key) {
        this.queue = queue;
        this.key = key;
    }

    @Override
    public void onElementUpdated(final Element2 element) {
    }

    @Override
    public void onElementVerified(final Element2 element) {
    }

    @Override
    public void onErrorReceived(final ElementException ex) {
        // A security error drops all pending notifications for the key, timed ones and its
        // owner-key entry included.
        if (ex instanceof ElementSecurityException) {
            this.queue.removeKey(this.key, true);
        }
    }

    final NotificationQueue queue;
    private final ElementKey key;
}
