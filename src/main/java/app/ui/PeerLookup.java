package app.ui;

/**
 * Looks up available peers through the dispatcher.
 *
 */
public class PeerLookup implements KeyGenerator {

    private final Dispatcher host;

    public PeerLookup(final Dispatcher host) {
        this.host = host;
    }

    /**
     * Returns the peers found for the given count. The caller will be blocked.
     */
    public Address[] generateKeys(int maxCount) {
        // Blocks until PeerCollector receives the peers. maxCount is passed through unchanged.
        PeerCollector peerListener = new PeerCollector(this);
        host.notifyIndex(peerListener, maxCount);
        try {
            return (Address[]) peerListener.awaitResult();
        } catch (InterruptedException | ChainedIOException e) {
            throw new StoreException2(e); // unchecked, as ParallelRouter.find fails a lookup
        }
    }
}
