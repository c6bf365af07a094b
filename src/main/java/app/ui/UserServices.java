package app.ui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Facade over UserManager for login, logout, registration and group joining. It registers itself
 * as a session listener, so every login or logout drops the lazily built stores below.
 */
public class UserServices implements SessionListener2 {
    private final UserManager userManager;
    private RecentDownloads accountStore;
    private LinkBatcher profileCache;
    private ResourceHandle fallbackStore;
    private SettingsStore dataCache;
    private AccountSyncer connection;
    /**
     * Raw list of Long timestamps from Clock.now(). It is created on the first attempt and holds
     * at most three. Being static, it is shared by all instances.
     */
    private static LinkedList recentLoginTimes = null;
    public static boolean sessionActive = false;
    public static boolean loginPending = false;
    public static String sessionToken = null;

    public UserServices(UserManager userManager) {
        this.userManager = userManager;
        // The session can call notifyLoggedIn/notifyLoggedOut from here on. The lazy fields are
        // still null at that point, which releaseResources tolerates.
        this.userManager.getSession().getListeners().addListener(this);
    }

    public static void recordLoginAttempt() {
        if (recentLoginTimes == null) {
            recentLoginTimes = new LinkedList();
        }

        // With the trim below, the head is always the third-newest attempt, which
        // isRateLimitCleared measures from.
        recentLoginTimes.addLast(Clock.now());
        // only the last three attempts are kept
        if (recentLoginTimes.size() > 3) {
            recentLoginTimes.removeFirst();
        }

    }

    // true unless three attempts were made within the last minute without an active session token
    public static boolean isRateLimitCleared() {
        // Example: attempts at 0s, 10s and 20s. At 50s the head is 50000 ms old, under 60000, so
        // the result is false. At 60s it is true. With fewer than three attempts recorded it is
        // always true.
        return (!sessionActive || sessionToken == null) && recentLoginTimes != null && recentLoginTimes.size() >= 3 ? Clock.now() - (Long)recentLoginTimes.getFirst() >= 60000L : true;
    }

    public static String getSessionToken() {
        return sessionToken;
    }

    /**
     * Built once over getStore(), which is the current user's project or, when not logged in, the
     * fallback handle. Login and logout discard it so the next call rebuilds against the new
     * state.
     */
    public synchronized RecentDownloads getAccountStore() {
        if (this.accountStore == null) {
            this.accountStore = new RecentDownloads(this.getStore());
        }

        return this.accountStore;
    }

    /**
     * Opened on first use and disposed in releaseResources.
     */
    public synchronized AccountSyncer getConnection() {
        if (this.connection == null) {
            this.connection = this.userManager.getSyncer().openSubscription();
        }

        return this.connection;
    }

    public void login(String name, String password) throws ErrorEvent, InterruptedException {
        this.performLogin(new LoginRequest(name, password));
    }

    /**
     * An unknown name fails with Error.Logor.1, and an unsupported outer key type with its own
     * message. On success an ItemRecordMessage carrying the user id and client version is
     * scheduled.
     */
    public void performLogin(LoginRequest request) throws ErrorEvent, InterruptedException {
        try {
            KeyPair userKey = this.userManager.resolveUserId(new Name(request.getName()));
            if (userKey == null) {
                throw new LoginFailure(Messages2.getString("Error.Logor.1"), true);
            }

            if (!userKey.getOuterKey().isTypeEleven()) {
                throw new LoginFailure(Messages2.getString("Error.Logor.notsupportedtype"), true);
            }

            // The callback is null when no App listener is set.
            SyncCallback2 callback = App.getListener() == null ? null : App.getListener().getStatus();
            this.userManager.newAccessor().login(callback, request);
            String version = String.valueOf(Settings2.get().getWriter().getAppInfo().getVersion());
            CloudSyncScheduler.scheduleAll(new ItemRecordMessage(userKey.getId(), version));
        } catch (UploadFailedException e) {
        } catch (ChainedIOException e) {
            throw new ErrorEvent(Messages2.getString("Error.Logor.0"), e);
        } catch (InvalidFileNameException e) {
            // An invalid file name is reported with the same text as an unknown user.
            throw new LoginFailure(Messages2.getString("Error.Logor.1"), true);
        }

    }

    /**
     * When logged in this returns the home folder on every call, uncached. Otherwise it returns
     * one SettingsStore over the fallback handle, built under the lock.
     */
    public SettingsStore getDataCache() {
        try {
            return this.userManager.getHomeFolder();
        } catch (NotLoggedInException e) {
            synchronized(this) {
                if (this.dataCache == null) {
                    this.dataCache = new SettingsStore(this.getFallbackStore());
                }

                return this.dataCache;
            }
        }
    }

    public void addListener(SessionListener2 listener) {
        this.userManager.getSession().getListeners().addListener(listener);
    }

    public void removeListener(SessionListener2 listener) {
        this.userManager.getSession().getListeners().removeListener(listener);
    }

    /**
     * Order: the root is read and its default user saved before any session state is torn down.
     * Then the static flags are cleared, the key is unregistered, the session's logout is queued
     * behind the pending transactions and awaited, and the store is cleared. The assert only runs with assertions enabled.
     */
    public void logout() throws InterruptedException {
        UserRoot root = ItemManager.getRootStore();
        ElementKey key = root.getOwnerKey();
        assert !key.equals(ElementKey.ONE_ZERO_KEY);

        // The main windows close first, on the display thread, while the session still holds the
        // elements they read as they paint and close.
        final ShellDialogs ui = ServiceLocator.getUi();
        if (ui instanceof DialogManager) {
            ServiceLocator.syncExec(new Runnable() {
                public void run() {
                    for (MainFacade facade : new ArrayList<MainFacade>(ui.getFacades())) {
                        new ShellCloser((BrowserWindow2) facade.getListener()).run();
                    }
                }
            });
        }
        this.storeLastUser(root);
        sessionActive = false;
        sessionToken = null;
        this.userManager.getDispatcher().unregister(key);
        Services2.getManager().getScheduler().scheduleLogout(this.userManager.getSession(), key);
        this.userManager.getSession().waitUntilIdle();
        ItemManager.getStore().clear();
    }

    private void storeLastUser(UserRoot root) {
        try {
            // If the root node cannot be read, the saved default is deleted so no earlier name
            // remains.
            RemoteUser user = root.getRootNode();
            DefaultUser.saveDefault(new DefaultUser(user.getNameString()));
        } catch (ItemException e) {
            DefaultUser.deleteDefault();
        }

    }

    public synchronized LinkBatcher getProfileCache() {
        if (this.profileCache == null) {
            // The identity is the account signature at first use. Login and logout reset
            // this so it is rebuilt for the new account.
            this.profileCache = new LinkBatcher(SharedProxyManager.getInstance(), Services2.getManager().getPolicy(), DataApplication.currentNetwork().getConfig().getSession().newContext());
        }

        return this.profileCache;
    }

    /**
     * Synchronized like the lazy getters, so none of them can return an object while it is being
     * released. The data cache is saved rather than disposed, and the fallback handle is only
     * dropped.
     */
    private synchronized void releaseResources() {
        if (this.accountStore != null) {
            this.accountStore.dispose();
            this.accountStore = null;
        }

        if (this.dataCache != null) {
            this.dataCache.saveChanges();
            this.dataCache = null;
        }

        if (this.profileCache != null) {
            this.profileCache.dispose();
            this.profileCache = null;
        }

        if (this.fallbackStore != null) {
            this.fallbackStore = null;
        }

        if (this.connection != null) {
            this.connection.dispose();
            this.connection = null;
        }

    }

    public void notifyLoggedIn(Project project, ChatRoom chatRoom) {
        // App is told first, then the stores are dropped so the next getter builds
        // against the logged-in user.
        App.getInstance().onLogin(project);
        this.releaseResources();
    }

    public void notifyLoggedOut(Project project) {
        App.getInstance().onLogout(project);
        this.releaseResources();
    }

    /** True while a user is logged in, whether or not the session is online. */
    public boolean isLoggedIn() {
        try {
            getCurrentUserInfo();
            return true;
        } catch (AccessDeniedException e) {
            return false;
        }
    }

    /** The current user's root folder, on which a new browser window opens. */
    public Folder2 getDefaultFolder() {
        try {
            return ItemManager.getCurrentRoot();
        } catch (ItemException e) {
            // no root to open on, as when offline
            return null;
        }
    }

    /** True while a user is logged in and the session reaches the server (the user session's online). */
    public boolean isOnline() {
        return this.userManager.getSession().hasSession() && this.userManager.isOnline();
    }

    /**
     * Never throws for a missing login; it falls back to the shared DefaultResourceHandle instead.
     */
    public ResourceHandle getStore() {
        try {
            return this.getCurrentUserInfo();
        } catch (AccessDeniedException e) {
            return this.getFallbackStore();
        }
    }

    private synchronized ResourceHandle getFallbackStore() {
        if (this.fallbackStore == null) {
            this.fallbackStore = new DefaultResourceHandle();
        }

        return this.fallbackStore;
    }

    public Project getCurrentUserInfo() throws AccessDeniedException {
        try {
            return this.userManager.getCurrentUser();
        } catch (NotLoggedInException e) {
            // Not being logged in is reported to callers as AccessDeniedException.
            throw new AccessDeniedException(e);
        }
    }

    public void performRequest(AsymmetricKeyPair keyPair, UserInfo userInfo, SafeName safeName, String password, String email, String displayName) throws InterruptedException, ErrorEvent {
        try {
            UserInfoValidator.validatePasswordConfirmation(password, password);
            this.userManager.newRelations().createGroup(keyPair, userInfo, safeName, password, email, displayName);
        } catch (IOException e) {
            // Each failure kind maps to its own message key: I/O to 4, NamedTextMessage to 5,
            // TextMessage to 6.
            throw new ErrorEvent(Messages2.getString("Error.UserServices.4"), e);
        } catch (NamedTextMessage e) {
            throw new ErrorEvent(Messages2.getString("Error.UserServices.5"), e, false);
        } catch (TextMessage e) {
            throw new ErrorEvent(Messages2.getString("Error.UserServices.6"), e, false);
        }
    }

    /**
     * Returns null both when no URL is stored and when the stored one fails to parse.
     */
    public UrlBuilder getServerAddress() {
        String url = this.getDataCache().getDialogSettings().getUrl();
        if (url == null) {
            return null;
        } else {
            try {
                return new UrlBuilder(url);
            } catch (SearchException e) {
                return null;
            }
        }
    }

    public void applyChange(FailureReporter reporter, GroupElement element) throws DefaultError, ElementSecurityException, NotLoggedInException {
        this.userManager.apply(new ExceptionFeedbackConverter(reporter), element);
    }

    public ElementKey redeemCode(KeyPairGeneratorThread[] generators, String groupName, CodeMessage code, boolean sessionFlag, Password password) throws InterruptedException, ErrorEvent, AcceptorLettersMessage, TextMessage, NamedTextMessage {
        try {
            // The signature is taken before the join so that sendSync uses the one that was
            // current when redemption began.
            Signature signature = ItemManager.getRootStore().getSignature();
            Session4 taskQueue = this.userManager.getTaskQueue();
            ThrottledCheck check = new ThrottledCheck(this);
            taskQueue.sendRequest(check, code);
            // The check is sent with the code and then awaited. Only a stopped check lets redemption
            // continue; otherwise the call fails with basePackNeeded.
            check.awaitResultInterruptibly();
            if (!check.isStopped()) {
                throw new ErrorEvent(Messages2.getString("ManageGroupFacade.basePackNeeded"), false);
            } else {
                // Redemption always joins with uploadFlag and sessionOption false and redeemed
                // true.
                ElementKey groupKey = this.joinGroupInternal(generators, groupName, false, sessionFlag, false, password, true);
                taskQueue.sendSync(groupKey, code, signature);
                return groupKey;
            }
        } catch (ItemException e) {
            throw new ErrorEvent(Messages2.getString("Error.Acceptor.0"), e);
        } catch (ChainedIOException e) {
            throw new ErrorEvent(Messages2.getString("Error.Acceptor.0"), e);
        } catch (AudioAttachment e) {
            // Both code errors show the code through Identifier's display form. An
            // already-redeemed code and an invalid code get different details.
            throw new ErrorEvent(Messages2.getString("ManageGroupFacade.wrongGroupCode"), Messages2.getString("ManageGroupFacade.alreadyRedeemed", (new Identifier(code.getCode())).toDisplayString()), false);
        } catch (VideoAttachment e) {
            throw new ErrorEvent(Messages2.getString("ManageGroupFacade.wrongGroupCode"), Messages2.getString("ManageGroupFacade.invalidCode", (new Identifier(code.getCode())).toDisplayString()), false);
        } catch (NamedTextMessage e) {
            throw e;
        } catch (AcceptorLettersMessage e) {
            throw e;
        } catch (TextMessage e) {
            throw e;
        } catch (SerializableException e) {
            // SerializableException is rethrown unchecked; the declared message exceptions pass
            // through unchanged.
            throw new RuntimeException(e);
        }
    }

    /**
     * Redeems a voucher or promo code for key (the current user or a group) and waits for the
     * server's answer; the server alone decides whether the code counts. It answers an already
     * redeemed code with AudioAttachment and an unknown one with VideoAttachment, as in
     * redeemCode above; any other refusal comes through as SerializableException.
     */
    public void redeemCode(ElementKey key, String code) throws IOException, EnterpriseUserException, AlreadyRegisteredException, VoucherNotFoundException, InterruptedException, SerializableException {
        NotifyingTask reply = new NotifyingTask();
        this.userManager.getTaskQueue().sendAsync(reply, key, new CodeMessage(code), ItemManager.getRootStore().getSignature());
        try {
            reply.awaitResultInterruptibly();
        } catch (AudioAttachment e) {
            throw (AlreadyRegisteredException) new AlreadyRegisteredException().initCause(e);
        } catch (VideoAttachment e) {
            throw (VoucherNotFoundException) new VoucherNotFoundException().initCause(e);
        }
    }

    public ElementKey joinGroup(KeyPairGeneratorThread[] generators, String groupName, boolean uploadFlag, boolean sessionFlag, boolean sessionOption, Password password) throws InterruptedException, ErrorEvent, AcceptorLettersMessage, TextMessage, NamedTextMessage {
        return this.joinGroupInternal(generators, groupName, uploadFlag, sessionFlag, sessionOption, password, false);
    }

    /**
     * generators needs at least three entries: [0] supplies the group key pair and [1] and [2] go
     * to SessionTask. awaitKeyPair may block, hence InterruptedException.
     */
    public ElementKey joinGroupInternal(KeyPairGeneratorThread[] generators, String groupName, boolean uploadFlag, boolean sessionFlag, boolean sessionOption, Password password, boolean redeemed) throws InterruptedException, ErrorEvent, AcceptorLettersMessage, TextMessage, NamedTextMessage {
        try {
            // The name rule depends on the static sessionActive flag.
            MinLengthName name = new MinLengthName(groupName, sessionActive);
            AsymmetricKeyPair keyPair = generators[0].awaitKeyPair();
            GroupMessage2 upload = this.userManager.createUpload(name, uploadFlag, keyPair.getPublicKey(), redeemed);
            SessionTask task = new SessionTask(generators[1], generators[2], upload, sessionOption, sessionFlag, password, keyPair);
            // The task is queued on the monitor, then awaited until it has executed.
            task.watch();
            task.awaitExecution();
            if (password != null) {
                // The ordinal is narrowed to a byte, so it is preserved only for values 0 to 127.
                // For example, 130 would become -126.
                CloudSyncScheduler.scheduleAll(new VisibilityPacket(upload.getSecondaryKey().toLong(), (byte)ShareType.GROUP_SECRET_LINK.ordinal()));
            }

            // Every listed failure is reported as Error.Acceptor.0.
            return upload.getPrimaryKey();
        } catch (IOException e) {
            throw new ErrorEvent(Messages2.getString("Error.Acceptor.0"), e);
        } catch (CacheException | StoreException | AppException e) {
            throw new ErrorEvent(Messages2.getString("Error.Acceptor.0"), e);
        } catch (NotLoggedInException e) {
            throw new ErrorEvent(Messages2.getString("Error.Acceptor.0"), e);
        } catch (InvalidFileNameException e) {
            throw new ErrorEvent(Messages2.getString("Error.Acceptor.0"), e);
        }
    }
}
