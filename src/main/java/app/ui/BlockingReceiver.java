/*
 * Turns the asynchronous element callbacks into a blocking call. Callbacks store a reply or a
 * failure and wake any waiters, and await blocks until one of them is present.
 */
package app.ui;

import lombok.SneakyThrows;

public class BlockingReceiver extends ElementAdapter {
    private Element2 reply;

    private ElementException failure;

    private boolean forwardReplies;

    public BlockingReceiver(boolean forwardInvites) {
        forwardReplies = forwardInvites;
    }

    @Override
    public void onElementVerified(Element2 element) {
        // Unless replies are forwarded, a verified element is taken as the reply.
        if (!forwardReplies) {
            onElementUpdated(element);
        }
    }

    @Override
    public synchronized void onElementUpdated(Element2 element) {
        reply = element;
        notifyAll();
    }

    @Override
    public synchronized void onErrorReceived(ElementException exception) {
        failure = exception;
        notifyAll();
    }

    @SneakyThrows
    public synchronized Element2 await() {
        assert !TransactionMonitor.isMonitorThread();

        // Waits in 10-second slices and rechecks both fields, which also absorbs spurious wakeups.
        // The failure is rethrown unchecked through SneakyThrows only when no reply arrived.
        while (reply == null && failure == null) {
            wait(10000L);
        }

        if (reply == null) {
            throw failure;
        } else {
            assert reply != null;
            return reply;
        }
    }
}
