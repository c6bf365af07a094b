/*
 * Represents the signed-in user's top-level node, backed by the account's ChatRoom that getFolder
 * reads. Most queries about members, contacts, access rights and friend categories read that room
 * or its state on every call. loadFrom records the room the store has read and fires GENERAL;
 * onEvent drops the cached tree on events without a source and wakes threads waiting on this
 * object at login and logout. Changes wrap a task object that is started with watch and sometimes
 * waited for. fetchNode resolves paths from here, while copyInto and transferItemsTo always throw
 * PurchaseException.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserRoot extends Folder2 {

	private static final Logger log = LoggerFactory.getLogger(UserRoot.class);

	/**
	 * Filled by getCachedTree and reset to null by onEvent on an event without a source, so the
	 * next read fetches the stream again.
	 */
	private ContainerNode cachedTree;

	/**
	 * The room given to loadFrom, null until then; volatile so isPresent and getAbstractNode see
	 * it from other threads.
	 */
	private volatile ChatRoom loaded;

	/**
	 * Construct and reset.
	 */
	public UserRoot() {
		// Fires LOGOUT with a NotLoggedInException as its data before anything has been loaded.
		notifyEvent(null, EventType.LOGOUT, new NotLoggedInException());
	}

	public ChatRoom getFolder() {
		return (ChatRoom) super.getEntity();
	}

	/**
	 * Takes the root folder as the store (ItemStore2.updateRoot) has just read it; events of this
	 * root reach the listeners as for any other element.
	 */
	public void loadFrom(ChatRoom rootFolder) {
		// loaded is set before the event fires, so listeners handling GENERAL already see
		// isPresent as true.
		this.loaded = rootFolder;
		notifyEvent(rootFolder, EventType.GENERAL, null);
	}

	/**
	 * The root has no key of its own to fetch by: the account's room as the session holds it now
	 * (Session3 takes each version of it the store commits), else the folder last loaded.
	 */
	@Override
	public AbstractNode getAbstractNode() {
		try {
			return Services2.getConfig().getAccount();
		} catch (NotLoggedInException e) {
			ChatRoom folder = loaded;
			return folder != null ? folder : super.getAbstractNode();
		}
	}

	/**
	 * Drops the cached tree on an event without source and wakes up waiting
	 * threads on login and logout.
	 */
	@Override
	public void onEvent(Element2 source,
			EventType type, Object data) throws ItemException {
		super.onEvent(source, type, data);
		// Only an event without a source invalidates the cached tree; events of other elements
		// leave it in place.
		if (source == null) {
			cachedTree = null;
		}
		if (type == EventType.LOGIN || type == EventType.LOGOUT) {
			log.info(type + " event received");
			// notifyAll needs this object's monitor; threads waiting on this root wake up on each
			// login and logout.
			synchronized (this) {
				notifyAll();
			}
		}
	}

	public RemoteUser getRootNode() throws ItemException {
		return (RemoteUser) super.getSecuredEntry();
	}

	@Override
	public Password getParentPath() {
		return null;
	}

	@Override
	public ElementKey getOwnerKey() {
		// Read from the current config on each call; isLoggedIn treats a key for which
		// isOneZeroKey holds as signed out.
		return Services2.getConfig().getUserId();
	}

	@Override
	public RootName getFileName() {
		return RootName.root;
	}
	
	@Override
	public boolean isExpandable2() {
		return false;
	}

	@Override
	public boolean isSharedWithMe() {
		return false;
	}

	@Override
	public boolean matchesLocation(Folder2 node) {
		return false;
	}

	@Override
	public Folder2 getAccessInfo() {
		return this;
	}

	/**
	 * Removes the given items from the bin; only old versions are accepted.
	 */
	@Override
	@SneakyThrows
	public Transaction2 processItems(TaskMonitor wm, DeleteMode deleteMode,
			long mods, boolean refresh, List items) {
		// Items are removed one at a time, so an item that is not an OldVersionItem throws after
		// the earlier ones have already left the bin; null is returned in place of a transaction.
		for (Object object : items) {
			Item item = (Item) object;
			if (item instanceof OldVersionItem) {
				OldVersionItem sfi = (OldVersionItem) item;
				sfi.removeFromBin();
			} else {
				throw new PurchaseException();
			}
		}
		return null;
	}

	@Override
	public ElementKey getKey() {
		// Taken from Services2.getLevel rather than from stored data; getRef pairs it with the
		// current owner key.
		return Services2.getLevel();
	}

	@Override
	public KeyPair getRef() {
		return new KeyPair(getOwnerKey(), getKey());
	}

	@Override
	public void subscribe() {
	}

	@Override
	public Visibility getVisibility() {
		return Visibility.PRIVATE;
	}

	public Collection collectEntries() {
		// One load per endpoint record of this owner, addressed by the room owner's key and the
		// record's key; a record whose load throws ElementException is left out, so the result can
		// hold fewer items than there are records.
		KeyedRecord[] records = getFolder().getEndpoints(getOwnerKey());
		Collection result = new ArrayList(records.length);
		ChatRoom folder = getFolder();
		for (KeyedRecord record : records) {
			try {
				// The visitor unlocks each element it processes with the record's key.
				NodeVisitor visitor = new NodeVisitor(UserRoot.this, record);
				ElementKey key = record.getKey();
				KeyPair ref = new KeyPair(folder.getOwnerKey(), key);
				Element2 node = folder.getStore().load(visitor, ref);
				result.add(node);
			} catch (ElementException cfe) {
				// don't show file
			}
		}
		return result;
	}

	/**
	 * This node cannot be moved into.
	 */
	@Override
	public void copyInto(AbstractItemNode source, Name targetName, CommitStage cm)
			throws PurchaseException {
		throw new PurchaseException();
	}

	@Override
	public Transaction2 transferItemsTo(DefaultConflictHandler resolver,
			DropType clipboardEntry, TaskMonitor wm, Name[] names,
			Item[] items) throws PurchaseException {
		throw new PurchaseException();
	}

	@Override
	public boolean isFolder() {
		return false;
	}

	/**
	 * Returns the stream of the root node, fetched on first use and then cached.
	 * 
	 * @return the stream
	 * @throws ItemException
	 */
	public ContainerNode getCachedTree() throws ItemException {
		// Fetched once through the root node and kept until onEvent clears it.
		if (cachedTree == null) {
			cachedTree = getRootNode().getStream();
		}
		return cachedTree;
	}

	/**
	 * The items the user follows: those linked in the favorites folder (getCachedTree).
	 */
	public Subscriptions getSubscriptions() throws ItemException {
		return new Subscriptions(getCachedTree());
	}

	public ArrayList getMemberNodes() {
		ArrayList result = new ArrayList();
		// Each child key is passed as both arguments to getItemRefForParent; the cast fails with
		// ClassCastException for an item that is not a SecuredEntry.
		for (ElementKey ref : (Collection<ElementKey>) getChildNodes()) {
			result.add((SecuredEntry) ItemManager.getInstance().getItemRefForParent(ref, ref));
		}
		return result;
	}

	public ArrayList getSharedNodes() throws ItemException {
		ArrayList result = new ArrayList();
		for (ElementKey key : (Collection<ElementKey>) getGroupNodes()) {
			result.add((SecuredEntry) ItemManager.getInstance().getItemRefForParent(key, key));
		}
		return result;
	}

	public ArrayList getEntries() {
		// With state: one WrappedItem per ACL entry, carrying the entry's owner and a
		// ConfirmationValue. Without state: one plain WrappedItem per child key.
		if (getFolder().hasState()) {
			ItemList list = getFolder().getState();
			Collection<AclEntry2> keys = list.getAclEntries();
			ArrayList result = new ArrayList(keys.size());
			for (AclEntry2 wrk : keys) {
				ConfirmationValue val = new ConfirmationValue(wrk);
				result.add(new WrappedItem(this, wrk.getOwner(), val));
			}
			return result;
		}
		ArrayList result = new ArrayList();
		for (ElementKey ref : (Collection<ElementKey>) getChildNodes()) {
			result.add(new WrappedItem(this, ref));
		}
		return result;
	}

	public ArrayList getEntriesByFlags(int flags) {
		// Requires the room's state, which the assert checks only when assertions are enabled; an
		// entry is kept when isBitSet(flags) holds.
		assert getFolder().hasState();
		Collection<AclEntry2> list =
				getFolder().getState().getAclEntries();
		ArrayList result = new ArrayList(list.size());
		for (AclEntry2 wrk : list) {
			if (wrk.isBitSet(flags)) {
				ConfirmationValue val = new ConfirmationValue(wrk);
				result.add(new WrappedItem(this, wrk.getOwner(), val));
			}
		}
		return result;
	}

	public ArrayList getOwnedNodes() {
		ArrayList result = new ArrayList();
		ChatRoom folder = getFolder();
		// Keeps only the remote ids the room holds an override for.
		Collection<ElementKey> refs = folder.getRemoteIds();
		for (ElementKey ref : refs) {
			if (folder.hasOverride(ref)) {
				result.add(new WrappedItem(this, ref));
			}
		}
		return result;
	}

	public ArrayList getUniqueNodes() {
		ArrayList result = new ArrayList();
		ChatRoom folder = getFolder();
		// Only restricted children are kept; contains relies on WrappedItem equality to drop
		// repeats.
		for (ElementKey ref : (Collection<ElementKey>) getChildNodes()) {
			if (folder.isRestricted(ref)) {
				WrappedItem item = new WrappedItem(this, ref);
				if (!result.contains(item)) {
					result.add(item);
				}
			}
		}
		return result;
	}

	public List getMembers() {
		ChatRoom folder = getFolder();
		return wrapChildren(folder.collectMemberIds());
	}

	@Override
	public byte getKind() {
		return 11;
	}

	/**
	 * Ends the friendship with the given users: a TargetListMessage adds their keys to the item the
	 * room's access rights hold under tag 21, with a DECLINES notice.
	 */
	public void removeFriends(RemoteUser[] nodes) throws ItemException {
		try {
			// Keys are collected in array order; an empty array still creates and starts a
			// message, and an ElementException raised while reading the access rights leaves as
			// ItemException.
			ElementKey[] ids = new ElementKey[nodes.length];
			for (int i = 0; i < nodes.length; i++) {
				RemoteUser node = nodes[i];
				ids[i] = node.getKey();
			}
			ChatRoom folder = getFolder();
			ElementKey keyId = folder.getReadView().getAccessRights().getByTag((byte) 21);
			TargetListMessage task = new TargetListMessage(folder, keyId, ids);
			task.watch();
		} catch (ElementException e) {
			throw new ItemException(e);
		}
	}

	@Override
	public ViewType createView(Perspective set) {
		// Only FRIENDS and GROUPS have a view here; any other perspective, null included, throws
		// StoreException2.
		if (set == Perspective.FRIENDS) {
			return ViewType.FRIENDS_HOME;
		}
		if (set == Perspective.GROUPS) {
			return ViewType.GROUPS_HOME;
		}
		throw new StoreException2();
	}

	@Override
	public ViewType getDefaultView() {
		// This node has no default view, so every call throws.
		throw new StoreException2();
	}

	public Signature getSignature() {
		return getFolder().getKeyCache();
	}

	public int getChildCount() {
		return getFolder().getMemberCount();
	}

	public boolean hasChildren2() {
		return getFolder().hasAnyMembers();
	}

	public Collection getChildNodes() {
		return getFolder().getRemoteIds();
	}

	public Collection getGroupNodes() throws ItemException {
		return getFolder().collectMemberIds();
	}

	public Collection getWritableNodes() {
		return getFolder().getRoles();
	}

	/**
	 * The contacts and contact sets (SecurableItem) the root folder's member store holds grants for;
	 * empty without a member store.
	 */
	public Collection getContacts() {
		ChatRoom folder = getFolder();
		if (folder.hasState()) {
			// The room's state holds them: each member's linked contact and each section (all
			// friends, the categories), read with the keys the state keeps for them.
			ArrayList contacts = new ArrayList();
			ItemList state = folder.getState();
			for (AclEntry2 entry : state.getAclEntries()) {
				addContact(contacts, folder, entry.getPrimary());
			}
			for (KeyedRecord section : state.getRecords()) {
				addContact(contacts, folder, section);
			}
			return contacts;
		}
		// Without state, the member store decides; a room without a member store gives a new empty
		// list.
		KeyedElementTable store = folder.getMemberStore();
		return store == null ? new ArrayList() : store.collectAll(folder.getStore());
	}

	/** Adds the room owner's element the record names, unlocked with its key; one that fails is skipped. */
	private static void addContact(Collection contacts, ChatRoom folder, KeyedRecord record) {
		// The element is loaded from the room's store under the room owner's key, with an
		// AccessGrant built from the record's value and key.
		AccessGrant grant = new AccessGrant(record.getValue(), folder.getOwnerKey(), record.getKey());
		try {
			contacts.add(folder.getStore().load(new ElementVisitor(null, grant), new KeyPair(folder.getOwnerKey(), record.getKey())));
		} catch (ElementException e) {
			// continue
		}
	}

	/**
	 * Starts a SetMappingOperation on the room and returns the started task.
	 */
	public Transaction2 newCopyTask(ElementKey refToRegister, PrivateKey ref) throws CacheException {
		SetMappingOperation task = new SetMappingOperation(getFolder(), refToRegister, ref);
		task.watch();
		return task;
	}

	/**
	 * Starts an OwnedItemCheck on the room for the key and returns the started task.
	 */
	public Transaction2 newDeleteTask(ElementKey ref) throws CacheException {
		OwnedItemCheck task = new OwnedItemCheck(getFolder(), ref);
		task.watch();
		return task;
	}

	/**
	 * A signed-out user can never edit; otherwise either an invite or a membership in the room for
	 * the key is enough.
	 */
	public boolean canEdit(ElementKey master) {
		if (!isLoggedIn()) {
			return false;
		}
		ChatRoom folder = getFolder();
		Object link = folder.findInvite(master);
		if (link != null) {
			return true;
		}
		link = folder.getMember(master);
		if (link != null) {
			return true;
		}
		return false;
	}

	/**
	 * For a room member, access holds only while the room has no invite for this root's own key;
	 * for other keys the access policy decides, and a NotLoggedInException from the config gives
	 * false.
	 */
	public boolean canAccess(ElementKey masterField) {
		if (!isLoggedIn()) {
			return false;
		}
		ChatRoom folder = getFolder();
		Collection<ElementKey> members = folder.collectMemberIds();
		if (members.contains(masterField)) {
			return folder.findInvite(getKey()) == null;
		}
		try {
			AccessChecker checker = Services2.getConfig().getSecurity().getAccessChecker();
			AccessPolicy policy = checker.getPolicy();
			return policy.check(getOwnerKey(), masterField);
		} catch (NotLoggedInException e) {
			return false;
		}
	}

	/** True once the store has loaded the root folder (loadFrom). */
	public boolean isPresent() {
		return loaded != null;
	}

	private boolean isLoggedIn() {
		return !getOwnerKey().isOneZeroKey();
	}

	/**
	 * Loads the item named after the root node with the password. A security failure and an
	 * already-unlocked item both give the Error.MRoot.0 message with false; other ItemExceptions
	 * give the SavePasswordSetting message.
	 */
	public void savePassword(String password) throws ErrorEvent {
		try {
			getFolder().loadItem(getRootNode().getNameString(), password);
		} catch (ElementSecurityException e) {
			throw new ErrorEvent(Messages2.getString("Error.MRoot.0"),
					e, false);
		} catch (ItemException e) {
			throw new ErrorEvent(Messages2.getString("Error.MRoot.SavePasswordSetting"), e);
		} catch (AlreadyUnlockedException e) {
			throw new ErrorEvent(Messages2.getString("Error.MRoot.0"),
					e, false);
		}
	}

	public void setPassword(String password) throws ErrorEvent {
		// Refused with an error while the executor is offline; otherwise a LoginMessage with the
		// root's name and the new password is started and waited on until it commits.
		boolean connected = DataApplication.currentNetwork().getExecutor().isOnline();
		if (connected) {
			try {
				LoginMessage task = new LoginMessage(getFolder(),
						getRootNode().getNameString(), password);
				task.watch();
				task.awaitCommit();
			} catch (CacheException | ItemException e) {
				throw new ErrorEvent(Messages2.getString("Error.MRoot.SetPassword"), e);
			}
		} else {
			throw new ErrorEvent(Messages2.getString("Error.MRoot.SetPassword"));
		}
	}

	public void setPasswordHint(String hint) throws ErrorEvent, InterruptedException  {
		// The hint is sent with the room's key cache as its signature, and the call blocks until
		// the PasswordHintTask has a result, which is null if the task is stopped; a
		// SerializableException is rethrown unchecked.
		try {
			PasswordHintTask task = new PasswordHintTask(this);
			Services2.getConfig().getTaskQueue()
					.sendTextAck(task, hint, getSignature());
			task.awaitResultInterruptibly();
		} catch (ChainedIOException e) {
			throw new ErrorEvent(Messages2.getString("Error.MRoot.SetPasswordHint"),e);
		} catch (SerializableException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void accept(ElementMatcher visitor) {
		// Fetches the root element through the visitor only when the root is present and has a ref.
		if (isPresent()) {
			KeyPair ref = getRef();
			if (ref != null) {
				Services2.getManager().getDispatcher().fetch(visitor, ref);
			}
		}
	}

	@SneakyThrows
	public synchronized UserRoot getChildRoot(int index) {
		// When signed out this throws an ItemException with the LoggedIn message, which
		// @SneakyThrows lets out undeclared, here and through getChildAt.
		if (isLoggedIn()) {
			return (UserRoot) super.getChildAt(index);
		}
		throw new ItemException(Messages2.getString("MRoot.LoggedIn"));
	}

	public String getSubtreeName(int index) {
		// Index 0 is the fixed All Friends entry; any other index loads the friend category whose
		// key the state holds at that index, and shows an ellipsis if loading fails.
		if (index == 0) {
			return Messages2.getString("MRoot.AllFriends");
		}
		try {
			ItemList state =
					getFolder().getState();
			KeyPair keyId = new KeyPair(getOwnerKey(), state.getEntryAt(index).getKey());
			FriendsCategory category = (FriendsCategory) Services2.getManager()
					.getDispatcher().load(getFolder(), keyId);
			return category.getGroupName();
		} catch (ElementException ex) {
			return "...";
		}
	}

	public int getCount() {
		return getFolder().getState().getSectionCount();
	}

	public boolean contains2(ElementKey sub) {
		return getFolder().hasAccess(sub);
	}

	public KeyPair getDefaultKey() {
		// Pairs the owner key with the access-rights entry stored under tag 10.
		return new KeyPair(getOwnerKey(), getFolder().getAccessRights().getByTag((byte) 10));
	}

	public boolean isWritable3() {
		try {
			// Writable while the room is not active; a check that fails counts as not writable.
			return !getFolder().isActive();
		} catch (ItemException e) {
			return false;
		}
	}

	public List getKeys() {
		return getFolder().getAccessRights().listByTags((byte) 30);
	}

	@Override
	public BackupConfig getBackupConfig() {
		return null;
	}

	@Override
	public SyncFolder getSyncFolder() {
		return null;
	}

	@Override
	public AbstractItemNode resolvePathWithTimeout(Path path, long timeout)
			throws InterruptedException, NoMatchException, ItemException {
		return fetchNode(path, null, timeout);
	}

	/**
	 * Resolves the path starting at this root; retries when the first element
	 * was deleted and its key has changed meanwhile.
	 */
	public AbstractItemNode fetchNode(Path path, OperationVisitor task, long timeout)
			throws InterruptedException, NoMatchException, ItemException {
		try {
			// The root path resolves to this node. Otherwise the first name is looked up in the
			// config: an unknown name throws NoMatchException, and a non-container key is returned
			// directly without using the rest of the path.
			if (path.isRoot()) {
				return this;
			}
			Name first = path.getFirstName();
			KeyPair selector = Services2.getConfig().lookupKey(first);
			if (selector == null) {
				throw new NoMatchException(first);
			}
			ElementKey key = selector.getInnerKey();
			if (!key.isContainerType()) {
				return (AbstractItemNode) ItemManager.getInstance().getItemRefWithListener(task, selector);
			}
			Folder2 node = (Folder2) ItemManager.getInstance().getItemRefWithListener(task, selector);
			// Entry 0 is loaded first; a trashed folder is then refused as if its name did not
			// match.
			node.loadEntry(0);
			try {
				if (node.isTrashed()) {
					throw new NoMatchException(path.getFirstName());
				}
				return node.resolvePathWithTimeout(path.getTail(), timeout);
			} catch (ItemException e) {
				// A deleted folder whose name now maps to a different key is resolved again from
				// the start; if the mapping is unchanged, the error is rethrown.
				if (e.isDeleted() && (!selector.equals(Services2.getConfig().lookupKey(first)))) {
					return fetchNode(path, task, timeout);
				}
				throw e;
			}
		} catch (ChainedIOException | InvalidFileNameException e) {
			throw new ItemException(e);
		}
	}

	@Override
	public SecuredEntry getSecuredEntry() throws ItemException {
		return getRootNode();
	}

	@Override
	public synchronized Folder2 getChildAt(int nr) {
		return getChildRoot(nr);
	}

	@Override
	public AbstractNode getEntity() {
		// Returns the room from getFolder, which reads it from the superclass's getEntity.
		return getFolder();
	}
	
}
