/*
 * Builds and wires the networking side of a data application around one StateStore and
 * MediatorManager. The constructor creates the network node, the server session and the storage
 * manager and registers a shutdown hook; start then creates the handler table, transfer manager,
 * login reporter and message handler, starts the session and sends the first range-time request.
 * scheduleRequest either sends that request and broadcasts an address status or disposes the
 * storage node, and DataListener retry tasks call sendRequest again later.
 */
package app.ui;

import java.net.UnknownHostException;

public class NetworkController implements Callback4, NodeInfoProvider {

    private final StorageManager scheduler;
    final StateStore app;
    private NetworkNode connection;
    private final ServerSession transferManager;
    private final MediatorManager config;
    private LoginTask2 reporter;
    private HandlerTable statsCollector;

    public NetworkController(StateStore app, MediatorManager config, boolean ping) {
        this.app = app;
        this.config = config;
        try {
            this.connection = new NetworkNode(this.app.getWriter().getTransferSettings(), ping,
                    new ServerAddressStore(config.getAppInfo()));
        } catch (UnknownHostException e) {
            // An unresolvable host makes construction fail with StoreException2.
            throw new StoreException2(e);
        }
        this.transferManager = new ServerSession(this.connection, config, this.app, ping);
        this.scheduler = new StorageManager(this.transferManager, this.connection.getCongestionController(), config.getAppInfo());
        // Registration happens last, once every final field is set.
        AppContext.getInstance().addShutdownHook(this);
    }

    public void start() {
        // Created first because both TransferManager and MessageHandler2 receive it;
        // getStatsCollector returns null until start runs.
        this.statsCollector = new HandlerTable();
        TransferManager transfers = new TransferManager(this, this.transferManager, this.statsCollector);
        this.scheduler.attach(transfers, this.app.getWriter().getStorageQuota());
        this.reporter = new LoginTask2(this, this.config.getSettings(), this.app.getWriter());
        MessageHandler2 handler = new MessageHandler2(this.scheduler, this.transferManager, this.reporter,
                this.statsCollector, transfers);
        // The handler is installed before startSession so it is in place once the session starts.
        this.transferManager.setHandler(handler, 1);
        // The tick sender is only started when Flags.flagTwo is false.
        if (!Flags.flagTwo) {
            new TickSender(this.scheduler, this.reporter, this.transferManager, this.config.getAppInfo()).start();
        }
        this.transferManager.startSession();
        scheduleRequest(this.config.getSession());
    }

    public HandlerTable getStatsCollector() {
        return this.statsCollector;
    }

    /**
     * This machine: its id and host name.
     */
    public MediatorManager getLocalMachine() {
        return this.config;
    }

    public MachineId getLocalPeer() {
        return this.transferManager.getEndpoint();
    }

    public void accept(StoreException2 error) {
        // Any StoreException2 passed here shuts the storage manager down.
        this.scheduler.shutdown();
    }

    public StorageManager getScheduler() {
        return this.scheduler;
    }

    public StateStore getApp() {
        return this.app;
    }

    public NetworkNode getConnection() {
        return this.connection;
    }

    /**
     * Returns the session's latency value, the same figure scheduleRequest passes as the rate.
     */
    public double getTransferRate() {
        return this.transferManager.getLatency();
    }

    public void scheduleRequest(MediatorRecord record) {
        StorageQuota quota = this.app.getWriter().getStorageQuota();
        // A request is sent only if the quota is sealed or settings already hold items; otherwise
        // the storage node is disposed.
        if (quota.isSealed() || getSettings().hasItems()) {
            FragmentCache cache = this.scheduler.getOrCreateNode(this.app);
            sendRequest(cache, this.transferManager.getLatency(), record);
            try {
                // Failures to gather status, from the cache or an unconnected session, skip the
                // broadcast silently while the request above has already gone out.
                CloudSyncScheduler.scheduleAll(new AddressStatusMessage(cache.getUsedSize(), quota.getEffectiveLimit(),
                        this.transferManager.getLatency(), this.transferManager.getEndpoint().getId(),
                        this.transferManager.getActiveChannel().toEntry().toString()));
            } catch (CacheException2 | NotConnectedException e) {
            }
        } else {
            this.scheduler.disposeNode();
        }
    }

    public void sendRequest(FragmentCache cache, double rate, MediatorRecord record) {
        ElementMessageFactory factory = new ElementMessageFactory(SharedProxyManager.getInstance());
        try {
            // DataListener receives the result and reschedules through this controller on failure;
            // a CacheException2 here drops the request with no retry.
            factory.sendRangeTime(new DataListener(this, cache, rate, record), cache.getUsedSize(),
                    this.app.getWriter().getStorageQuota().getEffectiveLimit(), rate, record.newContext());
        } catch (CacheException2 e) {
        }
    }

    public PresenceState getExecutor() {
        return SharedProxyManager.getInstance().getStatusTracker();
    }

    public ServerSession getTransferManager() {
        return this.transferManager;
    }

    public void forwardMessage(StateListener listener) {
        // Without a pinger the listener is not added anywhere.
        if (this.transferManager.getPinger() != null) {
            this.transferManager.getPinger().addListener(listener);
        }
    }

    public void reset() {
        scheduleRequest(this.config.getSession());
        // The reporter is null before start, so reset only resends the request then.
        if (this.reporter != null) {
            this.reporter.scheduleNow();
        }
    }

    public MediatorManager getConfig() {
        return this.config;
    }

    public NodeId getDataInfo() {
        return this.reporter == null ? null : this.reporter.getTarget();
    }

    public boolean isActive() {
        // False until start has created the reporter.
        return this.reporter != null && this.reporter.canLogin();
    }

    public OnlineTimeLog getSettings() {
        return this.config.getSettings();
    }

    public ConnectionEndpoint getSource() {
        return getConnection();
    }

    /**
     * Fragment requests go out through the storage manager: to a peer over the session, or to
     * the server over its transfer sender.
     */
    public NetworkServices getNetworkServices() {
        return new NetworkServices() {
            public void requestFragment(PartialKey fragment, Address peer, PieceListener listener) {
                scheduler.sendRequestTo(fragment, peer, listener);
            }

            public void requestServerFragment(Address server, PartialKey fragment, PieceListener listener) {
                try {
                    scheduler.sendRequest(server, fragment, listener);
                } catch (NotConnectedException e) {
                    // Not connected: the request fails at once.
                    listener.onResult(fragment, false, server);
                }
            }
        };
    }
}
