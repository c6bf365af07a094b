package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs in with the server and repeats the login periodically.
 *
 */
public class LoginTask2 implements Runnable, StateListener {

    /**
     * Re-login every two hours
     */
    private static final int REGISTER_DELAY = 1000 * 60 * 60 * 2;

    /**
     * Login retry with the server if the request fails, every 30 seconds.
     */
    private static final int RETRY_REGISTER_DELAY = 1000 * 30;

    NodeId target;

    private TransferSettings context;

    static final Logger log = LoggerFactory.getLogger(LoginTask2.class);
    NetworkController client;

    private StorageQuota netState;

    OnlineTimeLog prefs;

    /**
     * Will log in the user with the given transfer settings and login context. Will
     * re-log in every two hours.
     *
     */
    public LoginTask2(NetworkController apiClient, OnlineTimeLog prefs, Database context) {
        this.context = context.getTransferSettings();
        this.netState = context.getStorageQuota();
        this.prefs = prefs;
        this.client = apiClient;
        // Every state change of the client queues another login run.
        apiClient.forwardMessage(this);
        // The first login runs without delay.
        scheduleNow();
    }

    public void scheduleNow() {
        OverdueWatcher.INSTANCE.scheduleDelayed(0, this);
    }

    public void setAddress(Address address) {
        OverdueWatcher.INSTANCE.scheduleDefault(this);
    }

    /**
     * Synchronized so that two scheduled runs never log in at the same time.
     */
    public synchronized void run() {
        try {
            final ServerSession ms = client.getTransferManager();
            final MediatorManager config = client.getConfig();
            IApplicationInfo jVersion = config.getAppInfo();
            final ConfigMessage m = new ConfigMessage(context, netState, config.getEndpoint(),
                    canLogin(), ms.getLink().open(), ms.getLatency());
            new LoginCallback2(this, m, config.getHandlerList(), jVersion.getCompilationName(),
                    jVersion.getVersion(), ServiceType.values().length).login();
            // The two-hour re-login (7,200,000 ms) is queued only when cancelMatching returns
            // false.
            if (!OverdueWatcher.INSTANCE.cancelMatching(this)) {
                OverdueWatcher.INSTANCE.scheduleDelayed(REGISTER_DELAY, this);
            }
            client.scheduleRequest(config.getSession());
        } catch (NotConnectedException e) {
            // When not connected, it retries after 30 s instead of waiting two hours.
            scheduleRetry();
        }
    }

    /**
     * True only when the quota is sealed or prefs hold items, and the open address is public.
     * Being not connected counts as false.
     */
    public boolean canLogin() {
        try {
            final boolean canLoginWithRootPrivate = netState.isSealed() || prefs.hasItems();
            if (canLoginWithRootPrivate && client.getConnection().open().isDirectType()) {
                return true;
            }
        } catch (NotConnectedException e) {
        }
        return false;
    }

    public void scheduleRetry() {
        OverdueWatcher.INSTANCE.scheduleDelayed(RETRY_REGISTER_DELAY, this);
    }

    @Override
    public void clearAddress() {

    }

    public NodeId getTarget() {
        return this.target;
    }
}
