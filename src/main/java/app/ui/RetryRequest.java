/*
 * Scheduled task that resends a get request after a delay; StorageManager.sendAttempt sets it up.
 * When run, it refreshes the handler registered under the request id. Only if a handler is still
 * there is the request sent again, with one retry fewer, and that send may schedule the next
 * retry.
 */
package app.ui;

class RetryRequest implements Runnable {
    final StorageManager owner;
    private final LocalReference requestId;
    private final PartialKey origin;
    private final Address destination;
    private final RequestTracker handler;
    private final int retriesLeft;
    private final int offset;

    RetryRequest(StorageManager allocator, LocalReference currentId, PartialKey key, Address address, RequestTracker track,
            int remaining, int timeInMsec) {
        this.owner = allocator;
        this.requestId = currentId;
        this.origin = key;
        this.destination = address;
        this.handler = track;
        this.retriesLeft = remaining;
        this.offset = timeInMsec;
    }

    public void run() {
        Object value = owner.requests.refreshHandler(requestId, false, null);
        if (value != null) {
            try {
                owner.sendAttempt(requestId, origin, destination, handler, retriesLeft - 1, offset);
            } catch (NotConnectedException e) {
                // ignore
            } catch (InterruptedException e) {
                // Restores the interrupt flag the exception cleared; a lost connection, caught
                // above, just ends the retry chain.
                Thread.currentThread().interrupt();
            }
        }
    }
}
