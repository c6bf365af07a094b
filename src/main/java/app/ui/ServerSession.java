package app.ui;

/**
 * Connects the network node with the message dispatcher and the mediator
 * pinger.
 *
 */
public final class ServerSession {

    private final NetworkNode link;
    private final MessageDispatcher dispatcher;
    private final MediatorManager manager;
    private Pinger pinger;
    private BandwidthMonitor latencyProbe;

    /**
     * Passive mode has no pinger (always online) but has a bandwidth monitor. Debug mode uses
     * CachedPinger with no monitor. Otherwise PingerThread and the monitor are both used.
     */
    public ServerSession(final NetworkNode link,
            final MediatorManager manager, final StateStore store, final boolean passiveMode) {
        this.link = link;
        this.manager = manager;
        dispatcher = new MessageDispatcher();

        ListenerHub root = manager.getStorage();

        if (passiveMode) {
            pinger = null;
            latencyProbe = BandwidthMonitor.forConnection(store.getReader(), this);
        } else if (Flags.debugMode) {
            pinger = new CachedPinger(link, root);
            latencyProbe = null;
        } else {
            pinger = new PingerThread(this.link, root);
            latencyProbe = BandwidthMonitor.forConnection(store.getReader(), this);
        }
        // run every 30 minutes
        OverdueWatcher.INSTANCE.schedule(0, 1800000,
                new MachineInitializer(root, manager.getAppInfo()));
    }

    /**
     * From here on, incoming messages go to the dispatcher. Passive mode has no pinger to start.
     */
    public void startSession() {
        // start accepting incoming messages
        link.setListener(dispatcher);
        if (pinger != null) {
            pinger.start();
        }
    }

    public void setHandler(final MessageSender2 handler, int type) {
        dispatcher.setHandler(handler, type);
    }

    public NetworkNode getLink() {
        return link;
    }

    public Address getActiveChannel() throws NotConnectedException {
        return link.open();
    }

    /** Get the node id. */
    public MachineId getEndpoint() {
        return manager.getEndpoint();
    }

    /** Send a message if online. */
    public void send(final Address address, final Message message,
            final boolean highPriority){
        // When offline, this throws NotConnectedException without declaring it. Any throwable from
        // sendWithTtl also propagates unchanged. TTL is 60.
        try {
            if (isOnline()) {
                link.sendWithTtl(address, message, 60, highPriority);
                return;
            }
            throw new NotConnectedException();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public MessageDispatcher getDispatcher() {
        return dispatcher;
    }

    public boolean isOnline() {
        return pinger == null || pinger.isOnline() ? true : false;
    }

    public double getLatency() {
        // Returns -1 when there is no probe, which is the debug mode case.
        return latencyProbe == null ? -1 : latencyProbe.getUtilization();
    }

    public Pinger getPinger() {
        return pinger;
    }

    public Address getOpenChannel() throws NotConnectedException {
        return link.open();
    }

    public String describe() {
        return pinger == null ? "online" : pinger.toString();
    }

    public boolean isHealthy() {
        return pinger == null || pinger.isHealthy() ? true : false;
    }

    /** Rethrows any throwable without declaring it. */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original checked throwable escapes undeclared. The
        // return type lets callers write "throw rethrow(t)".
        throw (T) thrown;
    }
}
