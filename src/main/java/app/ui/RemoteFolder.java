/*
 * Represents a remote folder backed by a LinkedFolder node and answers access questions for it
 * (public, shared, password link, read-only, visibility, container type) from the node's folder
 * data, or else from the owner folder, the access info folder or Folder2. Write actions wrap the
 * node in a command and start it with watch, some also waiting with awaitExecution. Sharing is
 * batched: resetPendingIds opens a list, addPendingId fills it, and commitPendingIds passes it to
 * a ShareFolderCommand and closes it. Child sync folders come from the node's refs, and
 * findMatchingNode caches one backup sync folder.
 */
package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;

public class RemoteFolder extends Folder2 {		

	/**
	 * Keys gathered between resetPendingIds and commitPendingIds; null outside a batch, so
	 * addPendingId needs a batch opened first.
	 */
	private ArrayList pendingIds;

	/**
	 * Backup sync folder found by findMatchingNode; once set it is returned without searching
	 * again.
	 */
	SyncFolder matchedNode;
	/**
	 * The DeletedStateListener attached to matchedNode when it was found.
	 */
	ResultCallback3 matchedListener;
	
	public RemoteFolder(KeyPair ref) {
		super(ref);
		// Only simple-type keys are expected; checked only when assertions are enabled.
		assert ref.getInnerKey().matchesAnyType(TypeCodes.simpleTypes);		
	}

	/**
	 * Calls super.getEntity, not getEntity, because getEntity below returns getNode and would
	 * recurse forever.
	 */
	public LinkedFolder getNode() {
		return (LinkedFolder) super.getEntity();
	}

	private TransferListenerSet history;

	/**
	 * The history of transfers into this folder: created on first use and added to the folder's
	 * listeners, as SyncFolder's.
	 */
	public synchronized TransferListenerSet getHistory() {
		// Synchronized so two first calls cannot create and register two sets.
		if (history == null) {
			history = new TransferListenerSet();
			getListeners().addListener(history);
		}
		return history;
	}
	
	@Override
	public byte getKind() {
		return 10;
	}
	
	@Override
	public boolean isPublic() throws ItemException {
		// A node error reads as not public instead of propagating.
		try {
			return getNode().isPublic();
		} catch (ElementException e) {
			return false;
		}
	}
	
	@Override
	public boolean isReadOnly() throws ItemException {
		// Deleted items and keys outside cutTypes are never read-only. For a type-eleven owner,
		// ownership decides. Otherwise the owner folder decides.
		if (isDeletedNow() || !getKey().matchesAnyType(TypeCodes.cutTypes))
			return false;
		if (getOwnerKey().isTypeEleven())
			return isOwnedByMe();
		return getOwnerFolder().isReadOnly();
	}
	
	public boolean isReachable() throws ItemException {
		// Any one of three routes makes the folder reachable: published, password link, or enabled
		// link.
		return isPublishedFolder() || hasPasswordLink() || isLinkEnabled();
	}

	public boolean isPublishedFolder() throws ItemException {
		return getNode().isFolder();
	}			
	
	public boolean hasPasswordLink() {
		return getNode().getFolderData().getPasswordKey() != null;
	}
	
	public boolean isLinkEnabled() {
		return getNode().getFolderData().isLinkEnabled();
	}
	
	@Override
	protected ElementKey getRootKey() {
		return hasPasswordLink() ? getKey() : getAccessInfo().getRootKey();
	}
	
	/**
	 * The folder whose password link this folder is reached by, as getRootKey finds it: this
	 * folder when it has a password link of its own, else its parent's share root.
	 */
	public Folder2 getShareRoot() {
		if (hasPasswordLink())
			return this;
		Folder2 parent = getAccessInfo();
		// Climbs RemoteFolder parents until one has a password link; a parent of another Folder2
		// type ends the climb and is returned as is.
		return parent instanceof RemoteFolder ? ((RemoteFolder) parent).getShareRoot() : parent;
	}

	@Override
	public boolean isSharedWithMe() throws ItemException {
		// A password in the folder data makes it shared; otherwise Folder2 decides.
		if (!getNode().getFolderData().hasPassword() && !super.isSharedWithMe())
			return false;
		return true;
	}
	
	@Override
	public boolean isAccessibleBy(Password path) throws ItemException {
		// A null password never grants access; otherwise it must equal this folder's password key
		// or pass Folder2's check.
		if (path == null)
			return false;
		return path.equals(getNode().getFolderData().getPasswordKey()) || super.isAccessibleBy(path);
	}

	@Override
	public boolean isLocked() {
		try {
			// Locked means the node can manage access; a node error reads as unlocked.
			return getNode().canManageAccess();
		} catch (ElementException e) {
			return false;
		}
	}
	
	@Override
	public HomeContainerType getContainerType() {
		try {		
			// Checked first, so a read-only item is a backup folder even with write permission.
			if (isReadOnlyItem())
				return HomeContainerType.BACKUP_FOLDER;
			GroupRole access = getPermissions();
			// Write access needs both ADD_FILES and an expandable folder; OWNER gives OWN_FOLDER,
			// any other role GROUP_FOLDER_WITH_WRITE_ACCESS.
			if (access.allows(Permission.ADD_FILES) && isExpandable2())
				return access == GroupRole.OWNER ? HomeContainerType.OWN_FOLDER : HomeContainerType.GROUP_FOLDER_WITH_WRITE_ACCESS;
			// A group admin gets null here.
			if (getDefaultView() == ViewType.GROUPS_FOLDER && getOwnerFolder() instanceof GroupFolder)
				return ((GroupFolder) getOwnerFolder()).isGroupAdmin() ? null : HomeContainerType.UNKNOWN_GROUP_FOLDER;
		} catch (ItemException e) {}
		// Reached when no case matched or an ItemException was raised.
		return null;
	}

	public void watch(Set watchers, Set subnodes) throws ItemException {
		try {
			LinkedFolder f = getNode();
			// Fills the caller's subnodes set from the node, then registers the watchers set; node
			// errors become ItemException.
			f.getNode().collectSubnodes(subnodes);
			f.registerWatcher(watchers);
		} catch (ElementException e) {
			throw new ItemException(e);
		}
	}

	@Override
	protected Transaction2 receiveLinks(DefaultConflictHandler ch, TaskMonitor m, ExtendedRecord2[] links) throws ItemException, ErrorEvent {
		// Same as the four-argument form with no completion callback.
		return receiveLinks(ch, m, links, null);
	}

	/** As above; the callback, when given, hears the end of the transaction, set before it runs. */
	protected Transaction2 receiveLinks(DefaultConflictHandler ch, TaskMonitor m, ExtendedRecord2[] links, Callback3 callback) throws ItemException, ErrorEvent {
		try {
			GroupRole access = getPermissions();
			// EDIT_ELEMENT allows adding items directly. ADD_LINKS alone only allows creating
			// links. Having neither raises a ErrorEvent.
			if (access.allows(Permission.EDIT_ELEMENT))
				return watch(new AddItemsAction(ch, getNode(), links), callback);
			if (!access.allows(Permission.ADD_LINKS))
				throw new ErrorEvent(Messages2.getString("Error.MFolder.NoWriteAccess"));
			return watch(new CreateLinksAction(ch, getNode(), links), callback);
		} catch (ElementException e) {
			throw new ItemException(e);
		}
	}		
	
	private static Transaction2 watch(Transaction2 op, Callback3 callback) {
		if (callback != null) {
			op.setDispatcher(callback);
		}
		// The started transaction is what receiveLinks hands back to its caller.
		return op.watch();
	}

	public LockedMoveCommand createSharedView() throws ItemException {
		try {
			// A public node needs no shared view, so null comes back; otherwise the folder is
			// expected to be locked.
			if (getNode().isPublic())
				return null;
			assert isLocked();
			// Targets the owner folder's entity with this folder's key, started before it is
			// returned.
			LockedMoveCommand c = new LockedMoveCommand(getOwnerFolder().getEntity(), getKey());
			c.watch();
			return c;
		} catch (ElementException e) {
			throw new ItemException(e);
		}
	}
	
	public Transaction2 createLinkView() {
		// Expects a published, locked folder; this command is queued on the scheduler rather than
		// started with watch.
		assert getNode().isFolder() && isLocked();
		MemberRemoval c = new MemberRemoval(getNode().getOwnerKey(), getNode());
		Services2.getManager().getScheduler().enqueue(c);
		return c;
	}

	@Override
	public Visibility getVisibility() throws ItemException {
		// Order matters: public wins over shared, and shared over the watcher check.
		if (isPublic())
			return Visibility.PUBLIC;
		if (isShared()) {
			// A non-null parent path marks access by password.
			boolean passwordAccess = getParentPath() != null;
			Collection watchers = getNode().getWatchers();
			if (watchers != null) {
				synchronized(watchers) {
					// A watcher equal to KeyPair.UNKNOWN marks public subfolders; the collection's
					// lock is held while iterating.
					for (Iterator iter = watchers.iterator(); iter.hasNext();)
						if (((KeyPair) iter.next()).equals(KeyPair.UNKNOWN))
							return passwordAccess ? Visibility.SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS : Visibility.SHARED_WITH_PUBLIC_SUBS;
				}
			}
			return passwordAccess ? Visibility.SHARED_BY_PASSWORD : Visibility.SHARED;
		} else {
			// Not shared: no watchers means private; otherwise watchers are sorted into UNKNOWN
			// and others, stopping once both are seen. Example: {UNKNOWN, k1} gives
			// SHARED_AND_PUBLIC_SUBS, {k1} SHARED_SUBS, {UNKNOWN} PUBLIC_SUBS.
			Collection watchers = getNode().getWatchers();
			if (watchers == null)
				return Visibility.PRIVATE;
			boolean publicGuid = false;
			boolean privateGuid = false;
			synchronized (watchers) {
				for (Iterator iter = watchers.iterator(); iter.hasNext();)
					if (((KeyPair) iter.next()).equals(KeyPair.UNKNOWN)) {
						publicGuid = true;
						if (privateGuid)
							break;
					}
					else {
						privateGuid = true;
						if (publicGuid)
							break;
					}
			}
			// At least one watcher is expected here.
			assert publicGuid || privateGuid;
			return publicGuid ? (privateGuid ? Visibility.SHARED_AND_PUBLIC_SUBS : Visibility.PUBLIC_SUBS) : Visibility.SHARED_SUBS;
		}
	}
	
	@Override
	public boolean isShared() {
		try {
			// Node errors read as not shared.
			return getNode().isShared();
		} catch (ItemException | ElementException e) {
			return false;
		}
	}

	public Transaction2 createOtherLinkView() {
		// Identical to createLinkView.
		return createLinkView();
	}

	/**
	 * Takes back the access createFileView gave the target: a RevokeAccessCommand of the target
	 * from this folder's node.
	 */
	public Transaction2 revokeAccess(SecurableItem target) throws ItemException {
		try {
			return new RevokeAccessCommand(getNode(), target.getKey()).watch();
		} catch (ElementException e) {
			throw new ItemException(e);
		}
	}

	public ActivateAccessCommand createFileView(ElementKey perm) throws ItemException {
		try {
			// Started but not awaited; the caller gets the running command.
			ActivateAccessCommand c = new ActivateAccessCommand(getNode(), perm);
			c.watch();
			return c;
		} catch (ElementException e) {
			throw new ItemException(e);
		}
	}
	
	private ShareFolderCommand shareFolder(ArrayList watchers, boolean createLink) throws ItemException {
		// With no watchers and no link to take away there is nothing to do, so null is returned.
		if (watchers.isEmpty() && !createLink)
			return null;
		try {
			ShareFolderCommand c = new ShareFolderCommand(getNode(), watchers, createLink);
			c.watch();
			return c;
		} catch (NotLoggedInException e) {
			throw new ItemException(e);
		}
	}		
	
	public synchronized void resetPendingIds() throws CacheException {
		// A batch must not already be open; checked only with assertions on.
		assert pendingIds == null;
		pendingIds = new ArrayList();
	}

	public void addPendingId(SecurableItem node) {
		// Only the key is kept, not the item.
		pendingIds.add(node.key());
	}

	public Transaction2 commitPendingIds(boolean hasLink) throws ItemException {
		try {
			// The link is only taken away when the folder actually has a password link. The finally
			// block clears the batch even if sharing throws, so the next reset passes its assert.
			return shareFolder(pendingIds, hasLink && hasPasswordLink());
		} finally {
			pendingIds = null;
		}
	}

	@Override
	public ViewType createView(Perspective type) {
		// MY_FILES and CLOUDBOX share one view; any other perspective throws StoreException2.
		switch (type) {
			case MY_FILES :
			case CLOUDBOX :
				return ViewType.MY_FILES_FOLDER;
			case GROUPS :
				return ViewType.GROUPS_FOLDER;
			case FRIENDS :
				return ViewType.FRIENDS_FOLDER;
		}
		throw new StoreException2();
	}
	
	@Override
	public ViewType getDefaultView() throws ItemException {
		// Own folders go to My Files; otherwise a linked remote user owner gives FRIENDS_FOLDER, a
		// group GROUPS_FOLDER, and any other owner FRIENDS_FOLDER.
		if (isOwnedByMe())
			return ViewType.MY_FILES_FOLDER;
		else {
			SecuredEntry container = this.getOwnerFolder();
			if (container instanceof RemoteUser && ((RemoteUser) container).isLinked())
				return ViewType.FRIENDS_FOLDER;
			if (container instanceof GroupFolder)
				return ViewType.GROUPS_FOLDER;
			return ViewType.FRIENDS_FOLDER;
		}
	}

	public void publishFolder() throws ErrorEvent {
		// Only a published folder qualifies; the GroupRemoval runs for the owner key and is not
		// awaited, while any other folder raises ErrorEvent.
		if (getNode().isFolder())
			new GroupRemoval(getOwnerKey(), getNode()).watch();
		else
			throw new ErrorEvent(Messages2.getString("Admin.MFolder.PublicStatus"));
	}		

	@Override
	public String getActionLabel(Permission encryptedPassword) {
		// The label is the same whatever permission is passed.
		return Messages2.getString("MFolder.4");
	}

	@Override
	public Password getParentPath() throws ItemException {
		// The folder's own password key wins; without one Folder2 supplies the path.
		Password password = getNode().getFolderData().getPasswordKey();
		return password == null ? super.getParentPath() : password;
	}
	
	@Override
	public boolean isReadOnlyItem() {
		// Reads as (super.isReadOnlyItem() || hasOwnedChildren()) ? true : the access info
		// folder's answer.
		return super.isReadOnlyItem() || hasOwnedChildren() ? true : getAccessInfo().isReadOnlyItem();
	}
	
	@Override
	public boolean isSynchronized() throws ItemException {
		// Synced children settle it; otherwise the access info folder decides.
		if (hasSyncedChildren())
			return true;
		return getAccessInfo().isSynchronized();
	}
	
	public boolean hasSyncedChildren() throws ItemException {
		List children = getChildNodes();
		// Only the first child is checked: with children, a twelve-or-thirteen owner or an
		// inactive first child counts as synced.
		return children.size() > 0 && (getOwnerKey().isTypeTwelveOrThirteen() || !((SyncFolder) children.get(0)).isActive());
	}

	/**
	 * A folder that belongs to a group.
	 */
	public boolean isGroupFolder() throws ItemException {
		return getOwnerFolder() instanceof GroupFolder;
	}

	/**
	 * A folder that holds a backup: getContainerType reports BACKUP_FOLDER for it.
	 */
	public boolean isBackupFolder() throws ItemException {
		return getContainerType() == HomeContainerType.BACKUP_FOLDER;
	}

	public boolean hasOwnedChildren() {
		if (getOwnerKey().isTypeTwelveOrThirteen())
			return false;
		List children = getChildNodes();
		// The complement of hasSyncedChildren for the same children: with children, a
		// non-twelve-or-thirteen owner and an active first child. The two never both hold.
		return children.size() > 0 && ((SyncFolder) children.get(0)).isActive();
	}
	
	public AccessRightsGrant createPasswordView(Password pathKey) throws ItemException {
		// Requires a non-null password, checked by assert only.
		assert pathKey != null;
		// No grant is made when this password is already the parent path and the owner folder holds
		// the root key.
		if (pathKey.equals(getParentPath()) && getOwnerFolder().contains(getRootKey()))
			return null;
		try {
			// Started, not awaited.
			AccessRightsGrant r = new AccessRightsGrant(getNode(), pathKey);
			r.watch();
			return r;
		} catch (NotLoggedInException e) {
			throw new ItemException(e);
		}
	}		

	public CreateBackupOperation createBackup(File localFolder, byte subType) throws AccessDeniedException, CacheException {
		// Subtype 2 defaults to a one-minute interval, any other subtype to one day, with no
		// filter or start time.
		return createBackup(localFolder, subType, (subType == 2 ? TimePeriod.MINUTE : TimePeriod.DAY), null, null);
	}

	public CreateBackupOperation createBackup(File localFolder, byte subType, TimePeriod syncInterval, FilePatternFilter patternFilter, Calendar latestStartTime) throws AccessDeniedException, CacheException {
		try {
			// Built from getRef; the backup folder is looked up only after awaitExecution has
			// waited for the operation, then marked busy.
			CreateBackupOperation r = new CreateBackupOperation(getRef(), localFolder, subType, syncInterval, patternFilter, latestStartTime);
			r.watch();
			r.awaitExecution();

			SyncFolder backup = (SyncFolder) ItemManager.getInstance().getItemRef(r.getBackupFolder());
			backup.setBusy(true);
			return r;
		} catch (NotLoggedInException e) {
			throw new AccessDeniedException(e);
		}
	}		

	public Transaction2 ensureKeys(SyncFolder clone) throws ErrorEvent {
		try {
			// The ref is read first, and the key removal is awaited so EnsureKeyOp starts only
			// after it; EnsureKeyOp itself is not awaited.
			KeyPair ref = clone.getRef();
			RemoveKeysOp c = new RemoveKeysOp(clone.getSyncInfo());
			c.watch();
			c.awaitExecution();
			return new EnsureKeyOp(getNode(), ref).watch();
		} catch (ItemException e) {
			// All three checked failures are wrapped the same way.
			throw new ErrorEvent(e);
		} catch (CacheException e) {
			throw new ErrorEvent(e);
		} catch (NotLoggedInException e) {
			throw new ErrorEvent(e);
		}
	}

	/**
	 * Unlinks the given sync folder from this folder: its sync info is removed (the removal
	 * SyncFolder.syncFolder runs when the folder is no longer accessible), waiting as ensureKeys does.
	 */
	public void removeSyncFolder(SyncFolder syncFolder) throws ErrorEvent, InterruptedException {
		try {
			RemoveKeysOp op = new RemoveKeysOp(syncFolder.getSyncInfo());
			op.watch();
			op.awaitExecution();
		} catch (NotLoggedInException | CacheException e) {
			throw new ErrorEvent(e);
		}
	}

	@Override
	public SyncFolder getSyncFolder() throws ElementException, InterruptedException, ItemException {
		// A matched backup sync folder takes precedence over Folder2's answer.
		SyncFolder matchedNode = findMatchingNode();
		return matchedNode != null ? matchedNode : super.getSyncFolder();
	}

	/**
	 * Synchronized so the search, cache and listener registration happen once per match.
	 */
	@SneakyThrows
	public synchronized SyncFolder findMatchingNode() throws ItemException {
		try {
			// Marks ItemException as possible in this block so the catch below can handle it.
			Undeclared.mayThrow(ItemException.class);
			if (matchedNode == null) {
				KeyPair[] keys = getNode().getRefs();
				// A ref matches only if its outer key is the root store's owner key, it is a
				// configured backup, and its inner key is in the root store's keys; the first
				// match is cached.
				if (keys != null && keys.length > 0) {
					ElementKey ownerKey = ItemManager.getRootStore().getOwnerKey();
					KeyPair[] known = App.getInstance().getNetwork().getConfig().getHandlerList().getBackups();
					List fileKeys = ItemManager.getRootStore().getKeys();
					for (KeyPair keyPair : keys) {
						if (ownerKey.equals(keyPair.getOuterKey()) && ArrayUtils.contains(known, keyPair) && fileKeys.contains(keyPair.getInnerKey())) {
							matchedNode = (SyncFolder) ItemManager.getInstance().getItemRef(keyPair);
							// The listener is attached to the cached node and kept in
							// matchedListener.
							matchedListener = new DeletedStateListener(this);
							matchedNode.addListener(matchedListener);
							break;
						}
					}
				}
			}
		} catch (ItemException e) {
			// A not-logged-in cause is swallowed and the current cache, possibly null, is
			// returned; other ItemExceptions propagate.
			if (!(e.getCause() instanceof NotLoggedInException))
				throw e;
		}
		return matchedNode;
	}
	
	public List getChildNodes() {
		// One SyncFolder per ref, in ref order; a child whose sync info reports deletion is
		// dropped, while other ItemExceptions keep it. Null refs give an immutable empty list.
		KeyPair[] keys = getNode().getRefs();
		List children;
		if (keys != null) {
			children = new ArrayList(keys.length);
			for (KeyPair ref : keys) {
				SyncFolder child = (SyncFolder) ItemManager.getInstance().getItemRef(ref);
				children.add(child);
				try {
					Undeclared.mayThrow(ItemException.class);
					child.getSyncInfo();
				} catch (ItemException e) {
					if (e.isDeleted())
						children.remove(child);
				}
			}
		} else {
			children = Collections.emptyList();
		}
		return children;
	}
	
	public BackupConfig getFirstOwnedNode() {
		List children = getChildNodes();
		// Only an active first child counts, cast to BackupConfig.
		return children.size() > 0 && ((SyncFolder) children.get(0)).isActive() ? (BackupConfig) children.get(0) : null;
	}
	
	@Override
	public BackupConfig getBackupConfig() throws ItemException {
		BackupConfig node = getFirstOwnedNode();
		// Without an active first child Folder2's config is used.
		return node != null ? node : super.getBackupConfig();
	}

	@Override
	public boolean canTrash() throws ItemException {
		try {
			// A deleted folder only needs CLEAR_TRASH; otherwise it must be writable (not
			// read-only, or with owned children) and have WRITE in the inherited rights.
			if (!isTrashable())
				return false;
			if (isDeletedNow())
				return getNode().getInheritedRights().allows(Permission.CLEAR_TRASH);
			return (!isReadOnlyItem() || hasOwnedChildren()) && getNode().getInheritedRights().allows(Permission.WRITE);
		} catch (ElementException e) {
			throw new ItemException(e);
		}
	}

	@Override
	public boolean hasPermission(Permission p) throws ItemException {
		// With owned children, EDIT_ELEMENT and DELETE_ANY_COMMENTS come straight from the node's
		// inherited rights; anything else follows Folder2.
		if ((p == Permission.EDIT_ELEMENT || p == Permission.DELETE_ANY_COMMENTS) && hasOwnedChildren())
			try {
				return getNode().getInheritedRights().allows(p);
			} catch (ElementException e) {
				throw new ItemException(e);
			}
		return super.hasPermission(p);
	}

	@Override
	public AbstractNode getEntity() {
		return getNode();
	}

	/**
	 * Sets the flag byte of the folder's node (ItemNode.setFlags: 0 clears bits 8 and 16).
	 */
	public void setFlags(int flags) throws ErrorEvent {
		try {
			// The cast keeps only the low eight bits: 0x105 becomes 0x05.
			getNode().setFlags((byte) flags);
		} catch (CacheException e) {
			throw new ErrorEvent(e);
		}
	}
}
