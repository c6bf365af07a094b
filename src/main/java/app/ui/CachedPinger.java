package app.ui;

import java.io.IOException;

/**
 * Checks at most once a minute whether the mediator can be reached and
 * caches the result.
 *
 */
public class CachedPinger implements Pinger {

    private boolean online;

    private long nextCheck;

    private NetworkNode link;

    private final PeerLookup peerLookup;

    private Endpoint peer;

    public CachedPinger(final NetworkNode link, ListenerHub root) {
        this.link = link;
        peerLookup = new PeerLookup(root);
    }

    public synchronized boolean isOnline() {
        final long now = Clock.now();
        // Probes at most once per 60 s and returns the cached answer in between. nextCheck starts
        // at 0, so the first call always probes.
        if (now > nextCheck) {
            this.online = probe();
            this.nextCheck = now + 1000 * 60;
        }
        return online;
    }

    private boolean probe() {
        try {
            if (peer == null) {
                peer = link.findRoute(peerLookup);
            }
            final PingResponse response = link.getRouting().ping(peer,
                    3, 1000);
            if (response == null) { // no ping
                // Dropping the peer makes the next probe look up a new route.
                peer = null;
                return false;
            } else {
                if (!link.open().getAddress()
                        .equals(response.getPingSource())) {
                    link.refreshConnection();
                }
                return true;
            }
        } catch (final ProxyException e) {
            // Any failure reports offline but keeps the peer for the next probe.
            return false;
        } catch (final NotConnectedException e) {
            return false;
        } catch (final IOException e) {
            return false;
        }
    }

    public String toString() {
        final StringBuilder s = new StringBuilder();
        s.append(online ? "online" : "offline");
        if (nextCheck != 0) {
            s.append(", last checked: ");
            // nextCheck minus one minute is the time of the last probe.
            s.append(Formatter.formatDateTime(nextCheck - 1000 * 60));
        }
        return s.toString();
    }

    /** {@inheritDoc} */
    public void addListener(final StateListener listener) {
        // Listeners are not kept, so state changes are never reported.
        ;
    }

    /** {@inheritDoc} */
    public boolean isHealthy() {
        // Returns the cached value without probing.
        return online;
    }

    public void start() {
        // don't need to start
    }
}
