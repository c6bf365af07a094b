/*
 * Builds and holds the single application object for the UI. create locks the shared AppContext,
 * checks that no application exists yet, builds the App and registers it, and hands the event
 * router to StatusService unless flagTwo is set. The constructor wires together the transfer
 * limits, the search, the user services, the traffic counters and a folder view chosen by
 * usingFileVersioning. The backup pieces exist only when none of flagSeven, restoreMode or flagTwo
 * is set. Login and logout refresh the folder view, tell the static session listener and the stats
 * tracker, and then fire a synchronous event. Most static getters reach fields through
 * getInstance.
 */
package app.ui;
import java.io.FileNotFoundException;

import com.lanladex.loader2.service.IApplicationInfo;

public class App extends AppDomain {
    private IndexCache context;
    private BackupStatusCache statsTracker;
    private BackupSyncManager monitor;
    private FolderView reader;
    private static Session2 listener = null;
    private final UserServices store;
    private final TransferSettings limits;
    /**
     * Field initializers run right after the super call, so network here holds whatever the base
     * constructor left in it.
     */
    private final StatusMonitor taskPool = new StatusMonitor(network);
    private final Statistics speedSource;
    private final FileSearcher searcher;
    private final EventManager2 eventRouter;

    /**
     * Private, so every instance comes through create, which also registers it with AppContext.
     */
    private App(StateStore aStateStore, IApplicationInfo aApplicationInfo, MediatorManager aCryptoAgent, boolean usingFileVersioning) throws FileNotFoundException {
        super(aStateStore, aApplicationInfo, aCryptoAgent, Flags.flagTwo);
        this.limits = aStateStore.getWriter().getTransferSettings();
        this.searcher = new FileSearcher();
        this.store = new UserServices(getUserInfo());
        this.speedSource = this.network.getConnection().getStats().getTraffic();
        this.eventRouter = new EventManager2();
        if (usingFileVersioning) {
            this.reader = new RelationService(getUserInfo());
        } else {
            this.reader = new NoOpFolderView();
        }
        // In these modes the method returns early and monitor stays null, so getMonitor returns
        // null. createStatsTracker checks the same three flags, so it never wraps a null monitor.
        if (Flags.flagSeven || Flags.restoreMode || Flags.flagTwo) {
            return;
        }
        this.monitor = new BackupSyncManager(getNetwork().getConfig());
        // The monitor listens on the user services so that it hears their events.
        this.store.addListener(this.monitor);
    }

    /**
     * Must be called after create. Until it runs, statsTracker stays null, and onLogin and
     * onLogout skip it.
     */
    public void createStatsTracker() {
        if (Flags.flagSeven || Flags.restoreMode || Flags.flagTwo) {
            return;
        }
        this.statsTracker = new BackupStatusCache(this.monitor);
    }

    public static boolean isInitialized() {
        return AppContext.getApplication() instanceof App;
    }

    public static App open(StateStore aStateStore, IApplicationInfo aApplicationInfo, boolean usingFileVersioning) throws InterruptedException, RetryableIOException, ChainedIOException, SerializableException, FileNotFoundException {
        return create(aStateStore, aApplicationInfo, new MediatorManager(aStateStore, aApplicationInfo), usingFileVersioning);
    }

    /**
     * Check, build and register all happen while holding the AppContext instance's monitor. That
     * keeps a second create that locks the same object from slipping in between the check and the
     * registration.
     */
    public static App create(StateStore aStateStore, IApplicationInfo aApplicationInfo, MediatorManager aCryptoAgent, boolean usingFileVersioning) throws FileNotFoundException {
        App result;
        AppContext lifecycle = AppContext.getInstance();
        synchronized (lifecycle) {
            lifecycle.checkNotInitialized();
            result = new App(aStateStore, aApplicationInfo, aCryptoAgent, usingFileVersioning);
            lifecycle.register(result);
            if (!Flags.flagTwo) {
                StatusService.init(result.eventRouter);
            }
        }
        return result;
    }

    public FolderView getReader() {
        return this.reader;
    }

    public BackupSyncManager getMonitor() {
        return this.monitor;
    }

    /**
     * Adds the online-status listener before the base class schedules its start.
     */
    @Override
    public void scheduleStart() {
        ListenerRegistry.getInstance().add(new OnlineStatusInfo(getNetwork()));
        super.scheduleStart();
    }

    public String getUploadSpeedText() {
        int speed = getUploadSpeed();
        return String.valueOf(Formatter.formatSize(speed)) + "/s";
    }

    /**
     * Caps the outbound rate at the write buffer size and reports anything under 3000 as 0. For
     * example, a rate of 2500 gives 0, and a rate of 50000 with a write buffer of 32768 gives
     * 32768.
     */
    public int getUploadSpeed() {
        int speed = Math.min(this.speedSource.getCurOut(), this.limits.getWriteBufferSize());
        if (speed < 3000) {
            speed = 0;
        }
        return speed;
    }

    public String getDownloadSpeedText() {
        // Same rule for inbound traffic, capped at the max buffer size instead. The value is only
        // returned as formatted text.
        int speed = Math.min(this.speedSource.getCurIn(), this.limits.getMaxBufferSize());
        if (speed < 3000) {
            speed = 0;
        }
        return String.valueOf(Formatter.formatSize(speed)) + "/s";
    }

    public static App getInstance() {
        // Returns null when nothing is registered, since a cast of null passes. Throws
        // ClassCastException when the registered application is of another type. isInitialized
        // tests for this first.
        return (App) AppContext.getApplication();
    }

    /** The service that joins groups and redeems codes for users and groups: the UserServices. */
    public UserServices getGroupService() {
        return this.store;
    }

    public static UserServices getStore() {
        return getInstance().store;
    }

    /**
     * The steps run in order: register the session, update the stats filter, refresh the folder
     * view. USER_LOGGED_IN is fired last and synchronously, so handlers see the refreshed state.
     */
    public void onLogin(Project aConfig) {
        if (listener != null) {
            listener.register(aConfig);
        }
        if (this.statsTracker != null) {
            this.statsTracker.updateFilter();
        }
        getReader().refresh();
        this.eventRouter.fireSync(EventType2.USER_LOGGED_IN, this);
    }

    public void onLogout(Project aConfig) {
        // Dropping the IndexCache makes the next getFiles build a new one bound to whichever
        // account is logged in then.
        if (this.context != null) {
            this.context.cleanUp();
            this.context = null;
        }
        getReader().refresh();
        if (listener != null) {
            listener.shutdown();
        }
        if (this.statsTracker != null) {
            this.statsTracker.clear();
        }
        this.eventRouter.fireSync(EventType2.USER_LOGGED_OUT, this);
    }

    /**
     * Synchronized so the lazy IndexCache is built only once. Without a login it is built with a
     * null account.
     */
    public synchronized SearchService getFiles(Perspective aFileSource, ElementKey... targets) {
        if (this.context == null) {
            ChatRoom fileListener;
            try {
                fileListener = getUserInfo().getAccount();
            } catch (NotLoggedInException e) {
                fileListener = null;
            }
            this.context = new IndexCache(getStateStore(), fileListener);
        }
        // A null or empty targets list falls back to the perspective's own targets. For FRIENDS
        // that means every friend key.
        if (targets == null || targets.length == 0) {
            return new SearchService(this.context, aFileSource.getTargets());
        }
        return new SearchService(this.context, targets);
    }

    public static FileSearcher getSearcher() {
        return getInstance().searcher;
    }

    public static void setListener(Session2 aListener) {
        listener = aListener;
    }

    public static Session2 getListener() {
        return listener;
    }

    public static StatusMonitor getTaskPool() {
        return getInstance().taskPool;
    }

    public static EventManager2 getEventRouter() {
        return getInstance().eventRouter;
    }

    public BackupStatusCache getStatsTracker() {
        return this.statsTracker;
    }

    public static SettingsStore getController() {
        return getStore().getDataCache();
    }

    public static Project getSession() throws AccessDeniedException {
        try {
            return Services2.getConfig().getCurrentUser();
        } catch (NotLoggedInException e) {
            throw new AccessDeniedException(e);
        }
    }

    public boolean hasNoItems() {
        // True only when the scheduler reports zero pending items.
        if (Services2.getManager().getScheduler().pendingCount() == 0) {
            return true;
        }
        return false;
    }

    public boolean isRootHidden() {
        // The root counts as hidden when no download runs, or the running one is hidden, and no
        // upload is current.
        ReadStream stream = Services2.getHost().getWorkerPool().currentJob();
        if (stream != null && !stream.getStatus().isHidden()) {
            return false;
        }
        if (Services2.getHost().getDispatcher().getCurrentUpload() == null) {
            return true;
        }
        return false;
    }
}
