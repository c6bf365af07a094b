package app.ui;

class PeerCollector extends ResponseFuture implements PeerListener {

    final PeerLookup lookup;

    PeerCollector(final PeerLookup m) {
        super();
        lookup = m;
    }

    public void onPeers(final Address[] peers) {
        // Completes the future, releasing the caller blocked in generateKeys.
        super.setResult(peers);
    }
}
