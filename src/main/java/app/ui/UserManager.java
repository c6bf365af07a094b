package app.ui;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The user side of the application: the logged-in state (Session3), the accounts known in this
 * run (UserCache) and the requests sent to the servers on the user's behalf (Session4). Built by
 * AppDomain after the sharing manager, whose event manager feeds the session.
 */
public class UserManager {
    private static final Logger log = LoggerFactory.getLogger(UserManager.class);
    private final NetworkController network;
    private final Session3 session;
    private final UserCache users = new UserCache();
    private final Session4 taskQueue;
    private final UserSessionRegistry dispatcher = new UserSessionRegistry();
    private final AccountStats accountStats = new AccountStats();
    private final AccountSyncer syncer = new AccountSyncer(this);
    private final SessionSecurity security = new SessionSecurity();
    private final AccessStore accessStore = new AccessStore(this);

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

    /** The known accounts; a project whose settings changed is kept there (Project.notifyChanged). */
    public UserCache getChangeTracker() {
        return users;
    }

    /** The quota displays' view of the accounts' storage use (re-read on refresh, listeners told). */
    public AccountStats getAccountStats() {
        return accountStats;
    }

    /** Starts the account sync over when a transaction's bundle asks for it. */
    public AccountSyncer getSyncer() {
        return syncer;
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

    /**
     * The node a path's first name stands for (UserRoot.fetchNode): the named account's own entry,
     * keyed by its id as the signed-in user's root is; null for a name nobody has.
     */
    public KeyPair lookupKey(Name name) throws ChainedIOException, InvalidFileNameException {
        KeyPair ids = resolveUserId(name);
        return ids == null ? null : new KeyPair(ids.getOuterKey(), ids.getOuterKey());
    }

    /** The quotas of the accounts and groups the user writes to (SecuredEntry.getAccessControl). */
    public AccessStore getAccessStore() {
        return accessStore;
    }

    /** The access checks of the logged-in session; throws while nobody is logged in. */
    public SessionSecurity getSecurity() throws NotLoggedInException {
        session.getSession();
        return security;
    }

    /**
     * The e-mail address the user with the given id keeps in its contact data (the e-mail contact
     * of its user record, UserEntity.getUserData). A key that is not a user's, or a user who keeps
     * no address, is an ItemException.
     */
    public String getEmailAddress(ElementKey userId) throws ItemException {
        if (!userId.isTypeEleven()) {
            throw new ItemException("not a user: " + userId);
        }
        RemoteUser user = (RemoteUser) ItemManager.getInstance().getItemRef(new KeyPair(userId));
        user.awaitLoaded(0);
        for (Contact contact : user.getUser().getUserData().getContacts()) {
            if (contact instanceof EmailContact) {
                return contact.getValue();
            }
        }
        throw new ItemException("no e-mail address for " + userId);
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

    /** The users logged in on this machine; it carries the messages addressed to users. */
    public UserSessionRegistry getDispatcher() {
        return dispatcher;
    }

    /**
     * The user ids (type 11 keys) among the given keys, e.g. the peers a commit concerns; of a key
     * pair (Element2.collectKeysInto) its owner counts.
     */
    public Set collectUsers(Collection keys) {
        Set users = new HashSet();
        for (Iterator it = keys.iterator(); it.hasNext();) {
            Object next = it.next();
            ElementKey key = next instanceof KeyPair ? ((KeyPair) next).getOuterKey() : (ElementKey) next;
            if (key.isTypeEleven()) {
                users.add(key);
            }
        }
        return users;
    }

    /**
     * Sends an answer to a relation (friend or group request), signed with the given key; the
     * relation the servers return updates the session's relations, the outcome goes to feedback.
     */
    public void send(ExceptionFeedbackConverter feedback, RelationNotice notice, Signature signature) {
        taskQueue.sendAuthorized(new RelationReply(session, feedback), notice, signature);
    }

    /**
     * Asks the servers again for the account data (quota, pending relations, settings), e.g.
     * after the storage offered to the network changed; does nothing while nobody is logged in.
     */
    public void refresh() {
        session.restartSync(taskQueue);
    }

    /**
     * A user declined a group's invite, but the invite the group kept for it (the page entry the
     * admin loads) is gone: there is no membership left to set up, so the relation between the
     * group and the user is dropped from the relation indexes, as a declined group relation is
     * (RelationManager). Nothing happens while nobody is logged in.
     */
    public void handleInviteError(Membership admin, Relation pend, ElementKey missing) {
        ElementKey group = admin.getTargetKey();
        ElementKey other = pend.other(group);
        log.warn("Invite " + missing + " of " + group + " for " + other + " is gone; relation dropped");
        try {
            RelationManager relations = session.getFileStore();
            relations.getRelations().removeAll(group, other);
            relations.getPendingIndex().removeAll(group, other);
        } catch (NotLoggedInException e) {
            // logged out meanwhile: the relations went with the session
        }
    }

    /**
     * A user's account was deleted (EventDispatcher, type 11): a session of that user on this
     * machine is dropped, and so are the current user's relations (friend and pending) with it.
     */
    public void discard(ElementKey userId) throws NotLoggedInException {
        dispatcher.unregister(userId);
        evict(userId);
    }

    /**
     * A group (or user) was deleted (EventDispatcher, types 12 and 13): the current user's
     * relations with it are dropped from both relation indexes, as for a declined relation.
     */
    public void evict(ElementKey key) throws NotLoggedInException {
        RelationManager relations = session.getFileStore();
        relations.getRelations().removeAll(relations.getKey(), key);
        relations.getPendingIndex().removeAll(relations.getKey(), key);
    }

    /** The sharing state of the logged-in user (its own share table, other owners' registries). */
    public ShareIndex getIndex() {
        return session.getCache();
    }

    /**
     * Online while the session with the servers is (the shared proxy's presence); the peer
     * network's own state is the StatusMonitor's (trading needs it, the files do not).
     */
    public boolean isOnline() {
        return network.getExecutor().isOnline();
    }

    public String describeCurrentUser() {
        try {
            return session.getSession().toString();
        } catch (NotLoggedInException e) {
            return "not logged in";
        }
    }

    /**
     * Subscribes the current user to a group: the group's key joins the user's elements
     * (ListAppendOp, which refuses a group that is not public). The outcome goes to feedback when
     * one is given.
     */
    public void apply(ExceptionFeedbackConverter feedback, GroupElement group) throws NotLoggedInException {
        ListAppendOp op = new ListAppendOp(getAccount().getReadView(), group);
        if (feedback != null) {
            op.setDispatcher(feedback);
        }
        op.watch();
    }

    /**
     * Asks to join a group whose engine is not at hand (GroupFolder.joinGroup): as for any other
     * key (RemoteUser.addEntry), an ExecuteCall grants the group access to the account's room and
     * records the offer with the remark. The outcome goes to feedback when one is given.
     */
    public void requestJoin(ExceptionFeedbackConverter feedback, ElementKey group, String remark) throws ElementException {
        ExecuteCall call = new ExecuteCall(getAccount().getReadView(), group, remark, false);
        if (feedback != null) {
            call.setDispatcher(feedback);
        }
        call.watch();
    }

    /**
     * Registers a new group with the servers under the given name and waits for their answer. The
     * group key is of type 13 for a public group and 12 otherwise (GroupElement reads the type),
     * the second key is the group's own user root (type 11, GroupFolder.getGroupItem); the flag a
     * redeemed code sets is the managed flag GroupElement keeps in state bit 64.
     */
    public GroupMessage2 createUpload(MinLengthName name, boolean isPublic, PublicKey publicKey, boolean managed)
            throws InterruptedException, ChainedIOException, NotLoggedInException, TextMessage, NamedTextMessage, AcceptorLettersMessage, StoreException, AppException {
        IdGenerator ids = Services2.getManager().getBlobStore();
        GroupMessage2 group = new GroupMessage2(ids.resolve(isPublic ? (byte) 13 : (byte) 12), ids.resolve((byte) 11), name, managed);
        SessionStartFuture reply = new SessionStartFuture();
        taskQueue.sendSessionStart(reply, group, publicKey, getAccount().getKeyCache());
        try {
            reply.awaitResultInterruptibly();
        } catch (TextMessage | NamedTextMessage | AcceptorLettersMessage e) {
            throw e;
        } catch (SerializableException e) {
            throw new ChainedIOException(e);
        }
        return group;
    }

    /** Completed when the servers accept a new group (SessionListener3 carries no data). */
    private static class SessionStartFuture extends ResponseFuture implements SessionListener3 {
        public void startSession() {
            setResult(Boolean.TRUE);
        }
    }

    /** Completed with the user ids of an InfoListener answer. */
    private static class UserIdsFuture extends ResponseFuture implements InfoListener {
        public void onReceived(ElementKey[] ids) {
            setResult(ids);
        }
    }
}
