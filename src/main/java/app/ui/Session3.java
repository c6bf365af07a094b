/*
 * Tracks the one logged-in session. login fills the project, account, storage key, message queue,
 * file store and sync task and fires a login event, throwing UploadFailedException while a project
 * is already set; logout fires a logout event if a project was set, clears that state and wakes
 * waitUntilIdle, which returns once neither a project nor any per-user visitor remains. Getters
 * that throw NotLoggedInException read their field once, so a concurrent logout yields either the
 * old value or the exception. onSyncFinished applies results only from the current sync task.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

public class Session3 implements EventSink {
    private Project session;
    private Key2 storageKey;
    private ChatRoom account;
    private ShareIndex cache;
    private RefreshTask syncTask;
    private RelationManager fileStore;
    private ItemScheduler messageQueue;
    private Map sessions;
    private final EventNotifier listeners = new EventNotifier();
    private ElementKey userId;

    public Session3(EventManager eventManager) {
        eventManager.setSink(this);
        cache = new ShareIndex();
    }

    public synchronized void login(SyncCallback2 callback,
                                   Project project,
                                   ChatRoom chatRoom,
                                   MachineId machineId,
                                   PacketVisitor visitor) throws UploadFailedException, ElementSecurityException {
        // Checked only with assertions enabled: the project needs a category and the chat room
        // must be readable.
        assert project.getCategory() != null;
        assert chatRoom.isReadable();
        if (session == null) {
            account = chatRoom;
            storageKey = chatRoom.getCipher();
            session = project;
            messageQueue = new ItemScheduler();
            // A failure to store the room in the replicator is ignored so login continues.
            try {
                Services2.getManager().getReplicator().store(chatRoom, new KeyPair(chatRoom.getOwnerKey()));
            } catch (ElementException e) {
                // Ignore
            }
            Services2.getManager().getScheduler().scheduleLoad(project.getCategory());
            Services2.getConfig().getDispatcher().register(this, visitor, chatRoom);
            cache = new ShareIndex(project);
            fileStore = new RelationManager(callback, project.getCategory());
            // onLoggedIn reads the session field, so it must run after session is assigned above.
            onLoggedIn(project, chatRoom, machineId);
            Services2.getManager().requestRepairs(project.getCategory());
            syncTask = new RefreshTask(chatRoom, machineId, visitor);
            OverdueWatcher.INSTANCE.schedule(0L, 60000, new UpdateTask4(this));

            return;
        }
        // A second login while a project is set throws and changes nothing.
        throw new UploadFailedException();
    }

    public synchronized void setUserId(ItemGroup group) {
        // With assertions enabled, setting a user key twice fails; logout resets it to null.
        assert userId == null : userId;
        userId = group.getKey();
    }

    public synchronized OperationVisitor getSessionByUser(ElementKey userId) {
        return sessions == null ? null : (OperationVisitor) sessions.get(userId);
    }

    /** Keeps the visitor that opens the given user's items (SharedSession.beginSharing). */
    public synchronized void addSession(ElementKey userId, OperationVisitor visitor) {
        // Map is created on first use; adding the same user again replaces its visitor.
        if (sessions == null) {
            sessions = new HashMap();
        }
        sessions.put(userId, visitor);
    }

    public synchronized void restartSync(PacketVisitor visitor) {
        // Runs only after login created a sync task; the old task is disposed before its
        // replacement is built.
        if (syncTask != null) {
            MachineId machineId = DataApplication.currentNetwork().getLocalPeer();
            syncTask.dispose();
            syncTask = new RefreshTask(account, machineId, visitor);
        }
    }

    public synchronized void logout() {
        // With a project set, it gets notifyChanged and a logout event fires; otherwise only the
        // visitor entry for userId is removed.
        if (session != null) {
            session.notifyChanged();
            notifyLoggedOut(session);
        } else {
            if (userId != null) {
                if (sessions != null) {
                    sessions.remove(userId);
                }
                userId = null;
            }
        }
        // The reset below runs in both cases, leaving project, account, key, queue, store and sync
        // task null and a fresh empty cache.
        Services2.getManager().getSyncEngine().clear();
        cache = new ShareIndex();
        session = null;
        userId = null;
        account = null;
        storageKey = null;
        if (messageQueue != null) {
            messageQueue = null;
        }
        fileStore = null;
        if (syncTask != null) {
            syncTask.dispose();
            syncTask = null;
        }
        // Wakes threads in waitUntilIdle so they recheck hasSession.
        notifyAll();
    }
    public synchronized void waitUntilIdle() throws InterruptedException {
        // wait releases the lock, letting logout run and signal.
        while (hasSession()) {
            wait();
        }
    }
    public Project getSession() throws NotLoggedInException {
        Project project = session;
        if (project == null) {
            throw new NotLoggedInException();
        }
        return project;
    }
    public ElementKey getUserId() {
        return userId;
    }
    /** The logged-in user's own node; throws when no session is open. */
    public RemoteUser getUser() throws NotLoggedInException {
        // Called only for its NotLoggedInException when no project is set.
        getSession();
        try {
            return ItemManager.getCurrentRoot();
        } catch (ItemException e) {
            throw (NotLoggedInException) new NotLoggedInException().initCause(e);
        }
    }
    public boolean hasSession() {
        // Project null and map empty gives false; project null with one user visitor still gives
        // true.
        if (session == null && (sessions == null || sessions.isEmpty())) {
            return false;
        }
        return true;
    }
    public EventNotifier getListeners() {
        return listeners;
    }

    private void onLoggedIn(Project project, ChatRoom chatRoom, MachineId machineId) {
        CloudSyncScheduler.scheduleAll(new AddressedMessage(DataApplication
            .currentNetwork()
            .getConnection()
            .getLocalName(), session.getCategory(), machineId));
        Services2.getManager().getListeners().publish(chatRoom, null, EventType.LOGIN);
        listeners.fire(new LoginNotifier(this, project, chatRoom));
    }
    private void notifyLoggedOut(Project project) {
        listeners.fire(new LogoutListener(this, project));
    }


    public ChatRoom getAccount() throws NotLoggedInException {
        ChatRoom room = account;
        if (room == null) {
            throw new NotLoggedInException();
        }
        // A readable copy replaces the cached account and is returned; otherwise the current room
        // is returned.
        ChatRoom copy = room.copy();
        if (copy.isReadable()) {
            account = copy;
            return copy;
        }
        return room;
    }
    public Key2 getStorage() {
        return storageKey;
    }
    public ShareIndex getCache() {
        return cache;
    }
    /**
     * Only an event for the current user's own room replaces the cached account; the user's other
     * elements share its owner key.
     */
    public synchronized void onEvent(ElementEvent event) {
        Element2 element = event.getElement();
        // getCurrentUserId gives the project's category, or ElementKey.ONE_ZERO_KEY when logged
        // out.
        if (element instanceof ChatRoom && getCurrentUserId().equals(element.getOwnerKey())) {
            assert element.isReadable() : element;
            account = (ChatRoom) element;
        }
    }
    public ItemScheduler getMessageQueue() throws NotLoggedInException {
        ItemScheduler scheduler = messageQueue;
        if (scheduler == null) {
            throw new NotLoggedInException();
        }
        return scheduler;
    }
    public RelationManager getFileStore() throws NotLoggedInException {
        RelationManager fs = fileStore;
        if (fs == null) {
            throw new NotLoggedInException();
        }
        return fs;
    }
    public void refreshAccountData() {
        // Needs account to be set, since it is copied without a null check; on the copy,
        // CreateGroupCommand runs when access tag 10 is missing and ClearanceCheckOperation when
        // the copy has no state.
        ChatRoom room = account.copy();
        if (room.getAccessRights().getByTag((byte) 10) == null) {
            new CreateGroupCommand(room).execute();
        }
        if (!room.hasState()) {
            new ClearanceCheckOperation(room).execute();
        }
        // Errors from the invite-code ExecuteCall are ignored.
        if (room.getInviteCode() != null) {
            try {
                new ExecuteCall(room.getReadView(),
                    room.getInviteCode(),
                    Messages2.getString("CurrentUserTracker.Thankyou"),
                    true).execute();
            } catch (ElementException ignored) {
            }
        }
        // An ElementException or ErrorEvent anywhere in this block silently abandons the remaining
        // steps.
        try {
            UserEntity user = room.getReadView();
            if (!user.hasSharedIds()) {
                new LinkAction(room, user).execute();
            }
            // A note is added to the contact list as a CustomContact labelled website, then
            // SetTextOperation runs on the user with null.
            if (user.getNote() != null) {
                String note = user.getNote();
                ExtendedItem profile = user.getFriendInfo();
                ContactList contactList = profile.getContactList();
                // nextIndex derives a code from the existing entries; the same code is added to
                // the user's visible types unless already there.
                byte code = Contact.nextIndex(contactList.getEntries());
                contactList.add(new CustomContact("website", note, code));
                new ResultMessage(profile, contactList).execute();
                byte[] bytes = ArrayUtils.addByteIfAbsent(user.getVisibleTypes(), code);
                new DataMessage(user, bytes).execute();
                new SetTextOperation(user, null).execute();
            }
        } catch (ElementException | ErrorEvent e) {
        }
    }
    public ElementKey getCurrentUserId() {
        try {
            return getSession().getCategory();
        } catch (NotLoggedInException e) {
            // Logged out, it returns ElementKey.ONE_ZERO_KEY instead of throwing.
            return ElementKey.ONE_ZERO_KEY;
        }
    }
    public void onSyncFinished(RefreshTask task, RecordMessage message, PendingList[] lists) {
        try {
            PendingList[] result = null;
            synchronized (this) {
                // Results from a disposed or replaced sync task are dropped.
                if (syncTask != task) {
                    return;
                }
                Project project = getSession();
                project.setSettings(message);
                project.notifyChanged();
                result = lists;
                refreshAccountData();
            }
            // Pending lists are applied outside the lock; a logout in between makes getFileStore
            // throw, which is swallowed below.
            if (result != null) {
                getFileStore().applyPendLists(result);
            }
        } catch (NotLoggedInException e) {
        }
    }
}
