package app.ui;

/**
 * The user side of the application: the logged-in state (Session3), the accounts known in this
 * run (UserCache) and the requests sent to the servers on the user's behalf (Session4). Built by
 * AppDomain after the sharing manager, whose event manager feeds the session.
 */
public class UserManager {
    private final NetworkController network;
    private final Session3 session;
    private final UserCache users = new UserCache();
    private final Session4 taskQueue;

    public UserManager(SharingManager sharing, NetworkController network) {
        this.network = network;
        this.session = new Session3(sharing.getListeners());
        this.taskQueue = new Session4(SharedProxyManager.getInstance());
    }

    /** The logged-in state; it stays the same object across logins. */
    public Session3 getSession() {
        return session;
    }

    /** Sends the user's requests (login names, groups, codes) to the servers. */
    public Session4 getTaskQueue() {
        return taskQueue;
    }

    /** A login over the session, the known accounts and the task queue. */
    public LoginHandler newAccessor() {
        return new LoginHandler(taskQueue, session, users);
    }

    /** Registers new accounts over the task queue and the known accounts. */
    public GroupCreator newRelations() {
        return new GroupCreator(taskQueue, users);
    }

    public Project getCurrentUser() throws NotLoggedInException {
        return session.getSession();
    }

    public ChatRoom getAccount() throws NotLoggedInException {
        return session.getAccount();
    }

    /** The current user's id, ElementKey.ONE_ZERO_KEY when nobody is logged in. */
    public ElementKey getUserId() {
        return session.getCurrentUserId();
    }

    /** The settings of the current user's project. */
    public SettingsStore getHomeFolder() throws NotLoggedInException {
        return getCurrentUser().getOperations();
    }

    /**
     * Asks the servers for the keys of the named user and waits for the answer. Returns null when
     * the name has no user; the pair is the user's category with its owner, as a login uses it.
     */
    public KeyPair resolveUserId(Name name) throws ChainedIOException, InvalidFileNameException {
        LoginCallback callback = new LoginCallback(newAccessor());
        taskQueue.onKey(callback, name.toString());
        try {
            ElementKey owner = (ElementKey) callback.awaitResultInterruptibly();
            return callback.getSession() == null ? null : new KeyPair(callback.getSession(), owner);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ChainedIOException(e);
        } catch (InvalidFileNameException e) {
            throw e;
        } catch (SerializableException e) {
            throw new ChainedIOException(e);
        }
    }

    /** Looks up a contract on the servers; the answer arrives in the returned future. */
    public ContractResponse lookup(ContractLookupRequest request) {
        ContractResponse response = new ContractResponse();
        taskQueue.sendBlob(response, request.getContract());
        return response;
    }

    /** The ids of the users known under the given contact; waits for the servers' answer. */
    public ElementKey[] findUsers(Contact contact) throws InterruptedException, ChainedIOException, SerializableException {
        UserIdsFuture result = new UserIdsFuture();
        taskQueue.sendInfo(result, contact);
        return (ElementKey[]) result.awaitResultInterruptibly();
    }

    public boolean isOnline() {
        return network.getTransferManager().isOnline();
    }

    public String describeCurrentUser() {
        try {
            return session.getSession().toString();
        } catch (NotLoggedInException e) {
            return "not logged in";
        }
    }

    /** Completed with the user ids of an InfoListener answer. */
    private static class UserIdsFuture extends ResponseFuture implements InfoListener {
        public void onReceived(ElementKey[] ids) {
            setResult(ids);
        }
    }
}
