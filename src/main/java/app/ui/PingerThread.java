package app.ui;

import java.io.IOException;

/**
 * Every 7 seconds (30 seconds after an I/O error) tries to reach the
 * mediator.
 */
public class PingerThread extends Thread implements Pinger {

    boolean reachable;

    private final NetworkNode link;

    private Throwable lastError;

    /** Time of last successful ping */
    private long lastContactTime;

    /**
     * the address of the connected peer or null if offline.
     */
    private Address currentPeer;

    /** available peer if any */
    private Endpoint peer;

    private final EventNotifier listeners;

    private final PeerLookup peerLookup;
    private Dispatcher serviceHost;

    public PingerThread(final NetworkNode link,
            final Dispatcher serviceHost) {
        super("Mediatorpinger");
        this.link = link;
        this.currentPeer = null;
        this.peerLookup = new PeerLookup(serviceHost);
        this.serviceHost = serviceHost;
        this.listeners = new EventNotifier();
        // Daemon, so this thread does not keep the JVM alive.
        this.setDaemon(true);
        reachable = false;
    }

    public void run() {
        try {
            while (true) {
                try {
                    // PingListener sets reachable once a valid reply arrives. While it is unset,
                    // each pass sends the request and then checks the peer.
                    if (!reachable) {
                        serviceHost
                                .notifyRange(
                                        new PingListener(
                                                this),
                                        AppContext.getApplication().getInfo()
                                                .getCompilationName().hashCode(),
                                        AppContext.getApplication().getInfo()
                                                .getVersion(), Settings2
                                                .get().getWriter()
                                                .getMessages()
                                                .getLocale().toString());
                        final TypedAddress defaultChannel = link.open();
                        // The known peer is reused only if contact succeeded within the last 30 s;
                        // otherwise a new route is looked up.
                        if (hasRecentPeer()) {
                            // ping the known peer
                            final PingResponse authorized = link.getRouting()
                                    .ping(peer, 1, 7000);
                            if (authorized != null) {
                                // If the address seen by the peer is not one of our own addresses,
                                // the connection is refreshed.
                                if (!defaultChannel.getAddress().equals(
                                        authorized.getPingSource())) {
                                    link.refreshConnection();
                                }
                                // No state update is made when the ping gets no reply, so the
                                // previous address and contact time stay as they were.
                                updateState(defaultChannel, null);
                            }
                        } else {
                            // look up a new peer
                            peer = link.findRoute(peerLookup);
                            updateState(defaultChannel, null);
                        }
                    }
                    Thread.sleep(7000);
                } catch (final ProxyException e) {
                    // Proxy or connection failures mark the node offline with the error and retry
                    // after 7 s.
                    updateState(null, e);
                    Thread.sleep(7000);
                } catch (final NotConnectedException e) {
                    updateState(null, e);
                    Thread.sleep(7000);
                } catch (final IOException e) {
                    // An I/O error is only recorded, leaves the online state unchanged, and waits
                    // 30 s.
                    lastError = e;
                    Thread.sleep(30000);
                }
            }
        } catch (final InterruptedException e) {
            // stop this thread
        }
    }

    /**
     * A null error also refreshes the contact time. Listeners fire only when the address reference
     * changes (!=, not equals). notifyAll wakes threads waiting on this pinger.
     */
    private void updateState(Address addr, Throwable error) {
        this.lastError = error;
        if (error == null)
            this.lastContactTime = Clock.now();
        // trigger listeners
        if (this.currentPeer != addr) {
            this.currentPeer = addr;
            notifyListeners(addr);
        }
        synchronized (this) {
            notifyAll();
        }
    }

    private void notifyListeners(final Address addr) {
        listeners.fire(new ResponseWriter(this, addr));
    }

    public void addListener(final StateListener listener) {
        listeners.addListener(listener);
    }

    public boolean isOnline() {
        return currentPeer != null;
    }

    private boolean hasRecentPeer() {
        // Recent means last contact less than 30,000 ms ago.
        return peer != null
                && lastContactTime + 30000 > Clock.now();
    }

    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append(getName());
        s.append(", address: ");
        s.append(currentPeer == null ? "offline" : currentPeer);
        s.append(", last contact ");
        s.append(Formatter.formatTimestamp(Clock.toSystemTime(lastContactTime)));
        s.append(", last problem: ");
        s.append(lastError);
        return s.toString();
    }

    public boolean isHealthy() {
        return isOnline();
    }
}
