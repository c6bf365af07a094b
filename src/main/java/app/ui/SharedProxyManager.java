/*
 * Lazily created shared proxy session whose status tracker follows traffic: failing pending
 * operations marks it offline, and a dispatch that leaves the transport connected marks it online.
 * The normal shutdown call does nothing; accept performs the real session shutdown.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.io.IOException;

public class SharedProxyManager extends Session implements Callback4 {
    private static SharedProxyManager instance = null;
    private PresenceState statusTracker;

    public synchronized static SharedProxyManager getInstance() {
        if (instance == null) {
            IApplicationInfo appInfo = AppContext.applicationInfo;
            // Without application info, the session starts online.
            boolean defaultStatus = appInfo == null || appInfo.isOnline();
            instance = new SharedProxyManager(appInfo, defaultStatus);
        }
        return instance;
    }

    private SharedProxyManager(IApplicationInfo appInfo, boolean defaultStatus) {
        super(new ProxyHostProvider(appInfo), "shared-proxy", defaultStatus);
        AppContext.getInstance().addShutdownHook(this);
        this.statusTracker = new PresenceState(defaultStatus);
        try {
            // init() is overridden as a no-op, so only this explicit super call runs the session
            // setup.
            super.init();
        }
        catch (IOException exception) {
            // If setup fails, the exception leaves getInstance before instance is assigned, so a
            // later call tries again.
            throw new RuntimeException(exception);
        }
        catch (ChannelException exception) {
            throw new RuntimeException(exception);
        }
    }

    @Override
    protected void failPending(final RetryableIOException failure) {
        // The status is set before the failure is passed on to pending operations.
        statusTracker.setOnline(false);
        super.failPending(failure);
    }

    @Override
    protected void dispatch(final Operation operation) throws RetryableIOException, ChannelException, InterruptedException {
        super.dispatch(operation);
        if (transport.isConnected()) {
            statusTracker.setOnline(true);
        }
    }

    @Override
    protected void init() {}

    public PresenceState getStatusTracker() {
        return statusTracker;
    }

    @Override
    public void shutdown() {
        // not running until the appcontext is shutdown
    }

    @Override
    public void accept(StoreException2 exception) {
        super.shutdown();
    }
}
