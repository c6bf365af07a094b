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
        return (Address[]) peerListener.awaitResult();
    }
}
