/*
 * Represents a group as a linked folder that opens its contents with one of three keys: a public
 * key, a shared key copied from the folder cipher, or a key reached through a GroupEngine and the
 * current member's record. Several unlock paths first try the local key in unlockWithKey. If that
 * fails, they fetch the member's page entry through applyToMember. For an engine-backed group,
 * GroupKeyCallback then opens the folder data in acceptKey. Many other methods go through
 * getCurrentMember, which resolves the member from the room view, the engine or the owner group's
 * record. readBody and serializeBody persist the fields as id-tagged chunks.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import lombok.SneakyThrows;

/**
 * A folder element whose access keys come from a group engine, a public key
 * or a shared key.
 */
public class GroupElement extends LinkedFolder implements FolderAccess {
	private ElementKey ownerName;
	private KeyedElementTable clearances;
	private RootName identity;
	/**
	 * Non-null only while the group is shared. It is set from the folder cipher by setSharedState
	 * or makePrivate and replaced by buildInfo. unlockWithKey needs it for a private group.
	 */
	private Key2 sharedKey;
	/**
	 * A non-null value is what makes the group public (isPublic, isFolder). The constructor and
	 * refreshKey set it, and makePrivate clears it.
	 */
	private Key2 publicKey;
	private ElementKey homeName;
	private String label;
	/**
	 * Null means the group is not engine-backed, and the many isGroupBacked branches then fall
	 * back to the owner group's record.
	 */
	private GroupEngine engine;

	/**
	 * Transient, so never serialized; AccessCallback sets it, and isLoaded reads it only when
	 * there is no engine.
	 */
	transient boolean accessGranted = false;
	/**
	 * These three flags make the report in acceptKey, the admin query in getCurrentMember and the
	 * engine check each run at most once per instance.
	 */
	private boolean loggedAccessError = false;
	private boolean loggedLegacyUse = false;
	private boolean checkedEngine = false;

	public GroupElement(ExtrasHolder si, GroupMessage2 addGroup,
			KeyPairGeneratorThread asyncKeyGen,
			KeyPairGeneratorThread channelKeyGen, AsymmetricKeyPair gen,
			boolean access, SourceProvider sources)
			throws InterruptedException, MissingIdException,
			ElementSecurityException, MinLengthException, InvalidFileNameException {
		super(addGroup.getPrimaryKey(), addGroup.getPrimaryKey(), Clock2.getSyncedTime(),
				sources);
		this.identity = new MinLengthName(addGroup.getName().getName(), true);
		this.homeName = addGroup.getSecondaryKey();
		Key2 storageKey = Key2.newInstance();
		// A primary key of type 13 makes a public group whose public key is the new storage key;
		// any other type decides sharing from access instead.
		if (addGroup.getPrimaryKey().getType() == 13) {
			this.publicKey = storageKey;
		} else {
			this.setSharedState(access);
		}
		// The tree context and the new engine both receive the same storage key, while the folder
		// key is a separate fresh key.
		setTreeContext(new FolderKeys(storageKey, this.getCipher(), false));
		this.getFolderData().setFolderKey(Key2.newInstance());
		// State bit 64 is what isManaged reads back.
		this.setStateBit((byte) 64, addGroup.isOpen());
		this.engine = new GroupEngine(this, storageKey, asyncKeyGen,
				channelKeyGen, gen, si);
	}

	public void setSharedState(boolean access) {
		// Sharing copies the folder cipher into sharedKey, and unsharing clears it, so
		// isPubliclyVisible then depends on publicKey alone.
		if (access) {
			this.sharedKey = this.getCipher();
		} else {
			this.sharedKey = null;
		}
	}

	public void storeKey(Password password, boolean scripted)
			throws MissingIdException, ElementSecurityException {
		// A scripted store requires a password. Otherwise the engine gets null and the password is
		// kept only in the folder data.
		assert password != null || !scripted;
		this.engine.store(this.getOwnKey(), scripted ? password : null);
		getFolderData().setPassword(password);
	}

	public boolean isManaged() {
		return super.hasState((byte) 64);
	}

	@Override
	public RootName getResolvedRef() {
		return this.identity;
	}

	public String getGroupName() {
		return getResolvedRef().getName();
	}

	@Override
	public void collectInto(Set set) {
		if (this.getFolderData().hasPassword())
			set.add(key());
	}

	public Key2 refreshKey() throws MissingIdException,
			ElementSecurityException {
		Key2 resolvedKey = this.engine.resolveKey(this.getOwnKey());
		// Only a public group's stored key follows the engine's resolved key; a private group
		// keeps publicKey null and so stays private.
		if (this.publicKey != null) {
			this.publicKey = resolvedKey;
		}
		return resolvedKey;
	}

	/**
	 * Replaces the engine with one built from the given group and records
	 * the group's clearances.
	 */
	public void replaceEngine(GroupRecord c, ExtrasHolder si)
			throws MissingIdException, ElementSecurityException {
		this.engine = new GroupEngine(this, c, si);
		recordClearances(c.getMetadataObject());
	}

	/**
	 * Copies the grants of items that have entries into a new table. When there are any, it keeps
	 * the table for afterUnlock and reports the owners and the current admin. Example: items with
	 * 2, 0 and 1 entries give a count of 3 and a table of two grants.
	 */
	private void recordClearances(KeyedElementTable metadataObject) {
		if (metadataObject == null)
			return;
		int count = 0;
		String who = "";
		Collection<SecurableItem> tr = metadataObject.collectAll(getStore());
		KeyedElementTable g = new KeyedElementTable(null);
		for (SecurableItem item : tr) {
			int n = item.getEntries().size();
			count += n;
			if (n > 0) {
				g.addGrant(item.snapshot(), false);
				who += ", " + item.getOwnerKey();
			}
		}
		if (count > 0) {
			this.clearances = g;
			String title = "KeyChain: " + this.getResolvedRef();
			String message = this.getResolvedRef()
					+ " has "
					+ metadataObject.collectAll(this.getStore()).size()
					+ " group clearances from " + who + "\n";
			message += "Admin: "
					+ Services2.getConfig()
							.describeCurrentUser();
			new ErrorReporter2().reportError(title, message);
		}
	}

	public void revoke(ElementKey item) {
		throw new RuntimeException();
	}

	public boolean isAssigned(ElementKey sourceKey) {
		throw new RuntimeException();
	}

	@Override
	public void afterUnlock() {
		// Runs only once services are initialized and only for an engine-backed group. An admin
		// whose stored password fails the engine check gets an ApplyEntryCommand queued, and any
		// recorded clearances go to the sharing state. Element errors end this step quietly.
		if (Services2.isInitialized() && this.isGroupBacked()) {
			try {
				GroupMember member = getCurrentMember();
				if (member == null)
					return;
				if (member.isAdmin()) {
					Password password = this.getFolderData().getPasswordKey();
					if (password != null && !engine.checkPassword(password))
						new ApplyEntryCommand(this).watch();
				}
				if (clearances != null)
					Services2.getManager().getSharingState()
							.record(clearances);
			} catch (ElementException e) {
				// squelch
			}
		}
		return;
	}

	public Signature fetchKeyOrNull() throws MissingIdException,
			ElementSecurityException, ElementException {
		return getLinkEntry();
	}

	public GroupEngine getEngine() {
		return engine;
	}

	public Key2 ensureKey()
			throws MissingIdException, ElementSecurityException {
		// Without a link, the folder data is opened with the current member's public key, and an
		// already-unlocked folder becomes a security failure. In either case the folder key is
		// returned.
		if (!hasLink()) {
			try {
				Key2 memberKey = getCurrentMember().getPublicKey();
				assert memberKey != null : key();
				getFolderData().decryptWithParentKey(this, memberKey);
			} catch (AlreadyUnlockedException e) {
				throw new ElementSecurityException(this, e);
			}
		}
		return getFolderData().getFolderKey();
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean tryAdd(Path item) {
		return this.getFolderData().hasPassword();
	}

	@Override
	public Collection collectOwnerKeys(HashSet tmp) {
		// A public group replaces whatever was collected with ROOT_NINE alone; a private group
		// adds its own key.
		if (this.isPublic()) {
			tmp.clear();
			tmp.add(ElementKey.ROOT_NINE);
		} else {
			tmp.add(key());
		}
		return null;
	}

	@Override
	public boolean hasChild(boolean d) {
		try {
			Undeclared.mayThrow(NotLoggedInException.class);
			// A private group the user has no member for reports no children, and login or element
			// failures also read as no children.
			if (!this.isPublic() && getCurrentMember() == null) {
				return false;
			}
			return super.hasChild(d);
		} catch (NotLoggedInException e) {
			return false;
		} catch (ElementException e) {
			return false;
		}
	}

	@Override
	public boolean isPublic() {
		return this.publicKey != null;
	}

	public boolean isPrivate() {
		return this.publicKey == null;
	}

	@Override
	public boolean isFolder() {
		return isPublic();
	}

	@Override
	public boolean isShareableNow(boolean acl) {
		// A shared key makes the group count as shareable whatever acl value was passed.
		return super.isShareableNow(acl || this.sharedKey != null);
	}

	@Override
	public boolean isPubliclyVisible() {
		return isPublic() || this.sharedKey != null;
	}

	@Override
	public boolean isLoaded() {
		// Engine-backed groups use the superclass state; the others rely on accessGranted, which
		// AccessCallback sets.
		if (this.isGroupBacked())
			return super.isLoaded();
		return this.accessGranted;
	}

	@Override
	public void load(Resolver res, ClearanceListener listener) {
		// A group that is already loaded completes at once with false. Otherwise a version request
		// is sent, and GroupAccessListener continues with applyToMember when the reply or a
		// cancellation arrives.
		if (this.isLoaded()) {
			listener.onComplete(this, false);
			return;
		}
		Services2.getManager().getSyncEngine()
				.requestVersion(key(), new GroupAccessListener(this, listener));
	}

	public void makePrivate() {
		// Clearing publicKey flips isPublic, and the folder cipher becomes the shared key, so
		// unlockWithKey still has a local key to use.
		this.publicKey = null;
		this.sharedKey = getCipher();
		this.engine.updateAccess(null, false);
	}

	public void clearAccessGranted() {
		this.accessGranted = false;
	}

	@Override
	public boolean isShared() {
		return this.getFolderData().hasPassword();
	}

	/**
	 * The group has a link for the user (GroupFolder.isMember) once its folder keys are open to
	 * him (ensureKey, acceptKey); its folder keys carry no link info of their own.
	 */
	@Override
	public boolean hasLink() {
		return isReadable() && getFolderData().getKey() != null;
	}

	public Collection getMembers()
			throws MissingIdException, ElementSecurityException {
		// The engine lists members with the opened folder key, so activate and ensureKey run
		// first. Without an engine, the owner group's record lists its keys.
		if (this.isGroupBacked()) {
			activate();
			return engine.listMembers(this.ensureKey(), getStore());
		} else
			return ((GroupRecord) getStore().createRecord(key(), getOwnerName()))
					.collectAllKeys();
	}

	public ElementKey getOwnerName() {
		return this.ownerName;
	}

	public ElementKey getHomeName() {
		return this.homeName;
	}

	@Override
	protected ElementKey[] collectPath(Resolver n, int length) {
		return collectKeys(length);
	}

	@Override
	public ElementKey[] collectKeys(int length) {
		// Only slot 0 is filled, so length must be at least 1; for example, length 3 gives {key(),
		// null, null}.
		ElementKey[] result = new ElementKey[length];
		result[0] = this.key();
		return result;
	}

	@Override
	public Path getEntryFor(Resolver sync) {
		return new Path(this.getResolvedRef());
	}

	@Override
	public Path getEntryShared(boolean remove) {
		return getEntry();
	}

	@Override
	public Path getEntryDefault() {
		return getEntry();
	}

	@Override
	public void addListener(ElementListener l) {
		l.onEntry(getEntryFor(null));
	}

	@Override
	public Link6 createShareLink() {
		return new Link6(this.key());
	}

	@Override
	public Link6 getPublicLink() {
		return createShareLink();
	}

	@Override
	public void setItemName(final Name n) {
		this.identity = RootName.wrap(n);
	}

	public KeyPair getGroupRef() {
		return new KeyPair(this.getOwnerKey(), this.getOwnerName());
	}

	public ChatRoom getGroupView() throws ElementException {
		return (ChatRoom) super.getNode();
	}

	/**
	 * A key that does not open the group itself may be its password's (a secret link's key,
	 * OperationVisitor): it opens the folder keys' password entry (rekey), nothing else does.
	 */
	@Override
	public void unlockWith(Key2 k) throws ElementSecurityException {
		try {
			super.unlockWith(k);
		} catch (ElementSecurityException e) {
			// A null key, or a folder without a password entry, passes the original failure on to
			// the caller; any other key is tried through rekey.
			if (k == null || !getFolderData().hasPassword())
				throw e;
			rekey(k);
		}
	}

	@Override
	public void unlockFrom(Element2 target) throws ElementSecurityException {
		// A target that has a link is cast to GroupElement and its folder data key opens this
		// folder; any other target lends its cipher to unlockWith.
		if (target.hasLink()) {
			try {
				this.getFolderData().decryptWithParentKey(this,
						((GroupElement) target).getFolderData().getKey());
			} catch (AlreadyUnlockedException e) {
				assert this.isReadable();
			}
		} else
			unlockWith(target.getCipher());
	}

	@Override
	public void tryUnlock() throws NotLoggedInException, ElementSecurityException {
		// If the local public or shared key fails, the superclass unlock runs instead.
		try {
			if (!this.isReadable()) {
				unlockWithKey();
			}
		} catch (ElementSecurityException e) {
			super.tryUnlock();
		}
	}

	@Override
	public void unlockVia(final Resolver resolver) throws NotLoggedInException {
		try {
			if (!this.isReadable()) {
				unlockWithKey();
			}
		} catch (ElementSecurityException e) {
			// Fallback: fetch the member key through applyToMember for the resolved room. The
			// collector gathers what the callback chain reports, and getValue reads it back.
			ChatRoom view = this.resolveChatRoom(resolver);
			ElementValueCollector collector = new ElementValueCollector(this.getRef());
			applyToMember(resolver, view, collector);
			collector.getValue();
		}
	}

	@Override
	public void publish(final ElementCallback callback) throws ElementException {
		try {
			// A local key success reports this element as updated right away. Otherwise the member
			// key is fetched for the callback, and being logged out is reported as the original
			// unlock error.
			unlockWithKey();
			callback.onElementUpdated(this);
		} catch (ElementSecurityException e) {
			try {
				applyToMember(this.getStore(), this.asRoom(), callback);
			} catch (NotLoggedInException e1) {
				callback.onErrorReceived(e);
			}
		}
	}

	@Override
	@SneakyThrows
	public void ensurePublicLink(final Element2 target) {
		// Expects a locked group and casts the target to ChatRoom to use as the member view.
		// Element errors become a security exception, thrown through SneakyThrows without a throws
		// clause.
		assert !this.isReadable();
		try {
			unlockWithKey();
		} catch (ElementSecurityException unlockError) {
			try {
				ChatRoom view = (ChatRoom) target;
				ElementValueCollector collector = new ElementValueCollector(this.getRef());
				applyToMember(this.getStore(), view, collector);
				collector.getValue();
			} catch (ElementException e) {
				throw new ElementSecurityException(this, e);
			}
		}
	}

	public void applyToMember(final Resolver resolver, ChatRoom view, ElementCallback callback) throws NotLoggedInException {
		// For an engine-backed group, the view's membership names the source key whose page entry
		// is fetched, and GroupKeyCallback opens the group from it. Without a membership, the
		// callback gets a NoMember error and nothing is fetched.
		if (this.isGroupBacked()) {
			Membership membership = view.getMember(key());
			if (membership == null) {
				callback.onErrorReceived(new ElementSecurityException(
						Messages2.getString(
						"Error.GroupElement.NoMember"), this));
				return;
			}
			ElementCallback decoder = new GroupKeyCallback(this, view, membership,
					callback);
			resolver.fetch(null, new KeyPair(key(),
					membership.getSourceKey()), decoder);
		} else {
			applyToGroup(view, callback);
		}
	}

	private void applyToGroup(ChatRoom view, ElementCallback callback) {
		KeyGrant grant = view.findInvite(key());
		// Without an engine, access comes from an invite in the view. No invite yields the
		// NoMember error; otherwise the invite is fetched under the owner group reference and
		// JoinHandler handles the result.
		if (grant == null) {
			callback.onErrorReceived(new ElementSecurityException(
					Messages2.getString("Error.GroupElement.NoMember"),
					this));
		} else {
			getStore().fetch(grant, this.getGroupRef(),
					new JoinHandler(this, grant, callback));
		}
	}

	public void acceptKey(GroupMember member) throws ElementSecurityException {
		// Only acts without a link. An already-unlocked folder that now has a link counts as
		// success; otherwise it is a security failure.
		if (!hasLink()) {
			try {
				assert member.isReadable();
				assert member.getPublicKey() != null : key() + ", " + member.key()
						+ ", " + member.getKey();
				getFolderData().decryptWithParentKey(this, member.getPublicKey());
			} catch (AlreadyUnlockedException e) {
				if (hasLink())
					return;
				throw new ElementSecurityException(this, e);
			} catch (AssertionError e) {
				if (!loggedAccessError) {
					new ErrorReporter2().reportError("Group access",
							ThrowableFormatter.format(e));
					loggedAccessError = true;
				}
				throw new ElementSecurityException(this);
			}
		}
	}

	@Override
	@SneakyThrows
	public void ensurePublic() {
		this.unlockWithKey();
	}

	@Override
	public byte[] getHash() {
		return new byte[] { 15, 18, 27 };
	}

	public void unlockWithKey() throws ElementSecurityException {
		// Public: decrypt the folder data with publicKey and accept an already-unlocked folder.
		// Private: a shared key is required, else a security exception is thrown.
		if (isPublic()) {
			try {
				getFolderData().decryptWithParentKey(this,
						this.publicKey);
			} catch (AlreadyUnlockedException e) {
				assert this.isReadable();
			}
		} else {
			if (this.sharedKey == null) {
				throw new ElementSecurityException(this);
			}
			unlockWith(this.sharedKey);
		}
	}

	public GroupPropagator getLocalView() {
		// Only meant for a private group.
		assert this.publicKey == null;
		assert !this.isPublic();
		return new GroupPropagator(this,
				getFolderData());
	}

	@Override
	public Key2 buildInfo(Resolver resolver) {
		Key2 rebuiltKey = super.buildInfo(resolver);
		// A rebuilt key replaces the shared key only while the group is shared, so an unshared
		// group stays without one.
		if (sharedKey != null) {
			sharedKey = rebuiltKey;
		}
		return rebuiltKey;
	}

	public void reloadFrom(Resolver resolver) throws SimpleException,
			MissingIdException, ServiceException2, ElementSecurityException, MultipleElementException, ElementException {
		AbstractNode item = (AbstractNode) resolver.fetch(null, this.getTargetRef());
		// An admin of an engine-backed group first has the engine rekey with the password key, the
		// own admin member and the folder key. The readability check then uses the member's public
		// key, taken from the owner group's record when there is no engine.
		if (this.isGroupBacked()) {
			if (this.getCurrentMember().isAdmin()) {
				this.engine.rekeyFor(resolver, this.getFolderData()
						.getPasswordKey(), this.getOwnKey(), ensureKey());
			}
		}
		Key2 sourceKey = this.isGroupBacked() ? this.getCurrentMember().getPublicKey()
				: ((GroupRecord) resolver.fetch(null, getGroupRef())).getCurrentMember().getPublicKey();
		checkReadable(resolver, item.getCipher(), new KeyOnlyNode(sourceKey));
	}

	public void relinkFrom(Resolver resolver) throws SimpleException,
			MissingIdException, ServiceException2, ElementSecurityException, MultipleElementException, ElementException {
		// Same flow as reloadFrom, except it first ensures the group is loaded, fetches the target
		// after any rekey with an extra true argument, and checks readability deeply.
		ensureLoaded(resolver);
		if (this.isGroupBacked()) {
			if (this.getCurrentMember().isAdmin()) {
				this.engine.rekeyFor(resolver, this.getFolderData()
						.getPasswordKey(), this.getOwnKey(), ensureKey());
			}
		}
		AbstractNode item = (AbstractNode) resolver.fetch(null, getTargetRef(), true);
		Key2 sourceKey = this.isGroupBacked() ? this.getCurrentMember().getPublicKey()
				: ((GroupRecord) resolver.fetch(null, getGroupRef())).getCurrentMember().getPublicKey();
		checkReadableDeep(resolver, item.getCipher(), new KeyOnlyNode(sourceKey));
	}

	private GroupRecord getOwnerGroup() {
		return (GroupRecord) getStore().fetch(null, getGroupRef());
	}

	@Override
	public PublicKey getRoot() {
		throw new DataException();
	}

	@Override
	public long getVisibleTimeFor(final Resolver resolver) {
		// Only public groups (isFolder) report their update time; private groups report 0.
		return this.isFolder() ? this.updatedAt() : 0;
	}

	@Override
	public void applyKey(Key2 key) throws ElementSecurityException {
		try {
			// Unlike unlockWithKey, a private group without a shared key falls back to the given
			// key rather than failing.
			if (isPublic()) {
				getFolderData().decryptWithParentKey(this,
						this.publicKey);
			} else if (this.sharedKey == null) {
				unlockWith(key);
			} else {
				unlockWith(this.sharedKey);
			}
		} catch (AlreadyUnlockedException e) {
			assert this.isReadable();
		}
	}

	public ArrayList getPending() throws ElementException {
		ArrayList pending = new ArrayList();
		// Collects the key a member fetch would use. That is the membership's source key for an
		// engine-backed group, when one exists, or the owner name otherwise. A logged-out user
		// gets an empty list.
		if (isGroupBacked()) {
			try {
				Membership membership = this.asRoom().getMember(
						this.key());
				if (membership != null)
					pending.add(membership.getSourceKey());
			} catch (NotLoggedInException e) {
			}
		} else
			pending.add(this.getOwnerName());
		return pending;
	}

	public boolean isGroupBacked() {
		return engine != null;
	}

	@Override
	protected EntryBase findEntry(Resolver resolver) throws SimpleException,
			MissingIdException, ElementSecurityException, DefaultError, ElementException {
		// Members of an engine-backed group, and invited users of a group without an engine, get a
		// symlink over the current member's cached view; everyone else falls through to the
		// superclass.
		if (this.isGroupBacked()) {
			return new SymlinkEntry(getCurrentMember().getCachedView());
		} else if (!this.isGroupBacked() && this.asRoom().findInvite(
				this.key()) != null) {
			return new SymlinkEntry(getCurrentMember().getCachedView());
		}
		return super.findEntry(resolver);
	}

	@Override
	public GroupRole getAccessLevel() {
		try {
			if (isGroupBacked()) {
				GroupRole role = this.getCurrentMember()
						.roleFor(this.key());
				// In a managed group, a member allowed ADD_FILES becomes a reader while the view
				// holds no member entry for it. Unmanaged groups keep the role, and without an
				// engine only an invite gives a role. Any element failure yields NONE.
				if (!this.isManaged()) {
					return role;
				} else if (role.allows(
						Permission.ADD_FILES)
						&& !hasMemberEntry()) {
					return role.toReader();
				}
				return role;
			}

			if (!isGroupBacked()
					&& this.asRoom().findInvite(this.key()) != null) {
				return this.getCurrentMember().roleFor(this.key());
			}
			return GroupRole.NONE;
		} catch (ElementException e) {
			return GroupRole.NONE;
		}
	}

	public boolean isEngineReady() {
		return getEngine().isReady(this.getFolderData()
				.getPasswordKey());
	}

	@Override
	public boolean isFrozen() {
		return false;
	}

	@Override
	public void collectSubnodes(Set n) {
		registerWatcher(n);
	}

	@Override
	public void registerWatcher(Set updatedIds) {
		updatedIds.add(this.getRef());
	}

	@Override
	public ElementKey getOwnerKey() {
		// The group's own key serves as its owner key, which getGroupRef pairs with ownerName.
		return key();
	}

	@Override
	public FolderAccess getReadViewBase() {
		return this;
	}

	@Override
	public ElementKey getTargetKey() {
		return Services2.getLevel();
	}

	@Override
	public ElementKey getOwnerRefKey() {
		return Services2.getConfig().getUserId();
	}

	public Signature fetchKey()
			throws MissingIdException, ElementSecurityException, ElementException {
		GroupMember member = getCurrentMember();
		// getCurrentMember runs first in both cases, so its failures propagate even when the
		// room's key cache is returned.
		if (isManaged())
			return member.getCachedView();
		else
			return asRoom().getKeyCache();
	}

	@Override
	protected ElementMatcher getSource() {
		return null;
	}

	public GroupElement copyElement() {
		GroupElement result = (GroupElement) super.copyFolder();
		// The copied engine is rebound to the new element so that it refers to the copy.
		if (this.engine != null) {
			result.engine = this.engine.copy();
			result.engine.bind(result);
		}
		return result;
	}

	public GroupMember getOwnKey()
			throws MissingIdException, ElementSecurityException {
		// Resolves the engine's own id with s set, so the member is made readable if needed, and
		// it must be an admin.
		GroupMember byRef = getKeyFor(this.engine.ownId(), true);
		assert byRef.isAdmin() && byRef.isReadable();
		return byRef;
	}

	public GroupMember getKeyFor(ElementKey i, boolean s)
			throws MissingIdException, ElementSecurityException {
		GroupMember byRef = this.engine.memberFor(i);
		// With s set, an unreadable member that has no engine page receives the key from the
		// current member. The share is marked as default when i is the engine's default id, and
		// the member must be readable afterwards.
		if (s) {
			if (!byRef.isReadable()
					&& !this.engine.hasPage(byRef)) {
				GroupMember own = this.getCurrentMember();
				assert own.isReadable();
				own.shareKeyWith(byRef, i
						.equals(this.engine.defaultId()));
			}
			assert byRef.isReadable();
		}
		return byRef;
	}

	public boolean hasMemberEntry()
			throws MissingIdException, ElementSecurityException, ElementException {
		// Engine-backed: true when the view holds a membership. Otherwise: true when the owner
		// group yields a current member.
		if (this.isGroupBacked()) {
			return this.asRoom().getMember(this.key()) != null;
		}
		return this.getCurrentMember() != null;
	}

	/**
	 * Notices in the group's name are signed with its link entry.
	 */
	public Signature getDefaultKey() throws MissingIdException,
			ElementSecurityException, ElementException {
		return getLinkEntry();
	}

	public GroupMember getDefaultKey(boolean u)
			throws MissingIdException, ElementSecurityException {
		return getKeyFor(this.engine.defaultId(), u);
	}

	public GroupMember getCurrentMember()
			throws MissingIdException, ElementSecurityException {
		// The engine-backed path looks up this group's membership in the room view. Without one,
		// the engine's member for the password key is used if it is readable. An unreadable
		// member, or a protocol failure, becomes a NoMember security error.
		if (this.isGroupBacked()) {
			ChatRoom view;
			try {
				view = this.asRoom();
			} catch (ElementSecurityException e) {
				throw e;
			} catch (ElementException e) {
				throw new ElementSecurityException(this, e); // as ensureKey wraps its unlock failure
			}
			Membership membership = view.getMember(this.key());
			if (membership == null) {
				try {
					GroupMember member = this.engine.lookupMember(this
							.getFolderData().getPasswordKey());
					if (!member.isReadable())
						throw new ElementSecurityException(
								Messages2.getString(
								"Error.GroupElement.NoMember"), this);
					return member;
				} catch (ProtocolException3 e) {
					throw (ElementSecurityException) new ElementSecurityException(
							Messages2.getString("Error.GroupElement.NoMember"),
							this).initCause(e);
				}
			}
			// With a membership, the page entry at its source key names the member, and an
			// unreadable member is refreshed from that entry.
			PageEntry entry = (PageEntry) getStore().createRecordAt(null,
					this.key(), membership.getSourceKey());
			GroupMember result = this.engine.memberFor(entry.getMemberKey());
			if (!result.isReadable()) {
				result.refreshFromRecord(view, membership, entry);
			}
			// Once per instance, for an admin: queue a BatchLockAction when the engine has no
			// owner page, and a MemberListOp when flag bit 64 is missing.
			if (!this.checkedEngine && result.isAdmin()) {
				if (!this.engine.hasOwnerPage()) {
					new BatchLockAction(this).watch();
				}
				if (!SystemUtil.containsBits(this.getFlags(), (byte) 64)) {
					new MemberListOp(this).watch();
				}
				this.checkedEngine = true;
			}
			assert result.isReadable() : this.key();
			return result;
		}
		// Without an engine, the owner group's record supplies the member, and the first admin use
		// queues an ItemListQuery.
		GroupMember byRef = this.getOwnerGroup().getCurrentMember();
		if (byRef.isAdmin() && !this.loggedLegacyUse) {
			this.loggedLegacyUse = true;
			new ItemListQuery(this).watch();
		}
		assert byRef.isReadable() : this.key();
		return byRef;
	}

	public Key2 getKeyValue(ElementKey s)
			throws MissingIdException, ElementSecurityException {
		try {
			// Derives a member-specific key from the member's page list and the folder key;
			// protocol failures become StoreException2.
			return this.engine.memberFor(s).getPageList()
					.deriveKey(this.ensureKey());
		} catch (ProtocolException3 u) {
			throw new StoreException2(u);
		}
	}

	@Override
	public EncryptedSignature getLinkEntry() throws MissingIdException,
			ElementSecurityException, ElementException {
		try {
			// If the current member cannot be resolved, the default member's cached view is used,
			// made readable when needed.
			return getCurrentMember().getCachedView();
		} catch (ElementSecurityException e) {
			return getDefaultKey(true).getCachedView();
		}
	}

	@Override
	public byte getKind() {
		return 6;
	}

	@Override
	public short getType() {
		return 5;
	}

	public boolean isAllowed(ElementKey item) {
		return this.isPublic();
	}

	public GroupElement() {
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int version = super.readBody(buffer);
		// Each field is stored as a length, an id and a body. skipChunkRemainder uses the start position and
		// the length to settle the buffer before the next field.
		byte count = buffer.get();
		// The count is a single byte, so at most 127 fields are read.
		for (int i = 0; i < count; i++) {
			int length = Codec2.readChunkLength(buffer);
			int fieldId = buffer.getInt();
			// position marks where the body starts, after the length and id, so that
			// skipChunkRemainder can finish the chunk whatever the field reader consumed.
			int position = buffer.position();
			switch (fieldId) {
			case -2077292496:
				homeName = ElementKey.read(buffer);
				break;
			case -1423461020:
				// The engine is bound back to this element as soon as it is read, as copyElement
				// does for copies.
				engine = (GroupEngine) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buffer);
				engine.bind(this);
				break;
			case -485371922:
				label = Codec2.readString(buffer);
				break;
			case 3373707:
				identity = RootName.readCached(buffer);
				break;
			case 474901410:
				clearances = (KeyedElementTable) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buffer);
				break;
			case 1606351021:
				publicKey = Key2.readKey(buffer);
				break;
			case 1976159546:
				ownerName = ElementKey.read(buffer);
				break;
			case 2019558773:
				sharedKey = Key2.readKey(buffer);
				break;
			default:
				// fields this class does not know are left to the superclass
				addChunk(buffer, length, fieldId, version);
				break;
			}
			skipChunkRemainder(buffer, position, length, fieldId);
		}
		// Returns one more than the superclass version, matching serializeBody.
		return version + 1;
	}

	@Override
	public int serializeBody(ByteBuffer buffer, ByteBuffer extraBuffer) {
		int version = super.serializeBody(buffer, extraBuffer);
		byte count = 0;
		byte extraCount = 0;
		// label goes to extraBuffer under extraCount, and every other field goes to the main
		// buffer. The ids must match the cases in readBody.
		int start = writePlaceholder(buffer);
		int extraStart = writePlaceholder(extraBuffer);
		// Null fields are left out, so a later read keeps their defaults; each written field
		// follows the same pattern of id header, body and patchLength from fieldStart.
		if (engine != null) {
			count++;
			int fieldStart = writeHeaderPlaceholder(buffer, -1423461020);
			engine.toBytes(buffer);
			patchLength(buffer, fieldStart);
		}
		if (homeName != null) {
			count++;
			int fieldStart = writeHeaderPlaceholder(buffer, -2077292496);
			homeName.toBytes(buffer);
			patchLength(buffer, fieldStart);
		}
		if (label != null) {
			extraCount++;
			int fieldStart = writeHeaderPlaceholder(extraBuffer, -485371922);
			Codec2.writeString(label, extraBuffer);
			patchLength(extraBuffer, fieldStart);
		}
		if (ownerName != null) {
			count++;
			int fieldStart = writeHeaderPlaceholder(buffer, 1976159546);
			ownerName.toBytes(buffer);
			patchLength(buffer, fieldStart);
		}
		if (clearances != null) {
			count++;
			int fieldStart = writeHeaderPlaceholder(buffer, 474901410);
			clearances.toBytes(buffer);
			patchLength(buffer, fieldStart);
		}
		if (identity != null) {
			count++;
			int fieldStart = writeHeaderPlaceholder(buffer, 3373707);
			identity.toBytes(buffer);
			patchLength(buffer, fieldStart);
		}
		if (sharedKey != null) {
			count++;
			int fieldStart = writeHeaderPlaceholder(buffer, 2019558773);
			sharedKey.toBytes(buffer);
			patchLength(buffer, fieldStart);
		}
		if (publicKey != null) {
			count++;
			int fieldStart = writeHeaderPlaceholder(buffer, 1606351021);
			publicKey.toBytes(buffer);
			patchLength(buffer, fieldStart);
		}
		writeLevels(buffer, count, start, version);
		writeLevels(extraBuffer, extraCount, extraStart, version);
		// Matches the version + 1 that readBody returns.
		return version + 1;
	}

	@Override
	public AbstractNode getNode() throws ElementException {
		return getGroupView();
	}

	@Override
	public Name getItemName() {
		return getResolvedRef();
	}

	@Override
	public GroupPropagator getDefinition() {
		// Goes through getLocalView, so it is only meant for private groups.
		return getLocalView();
	}

	public Signature getSignature() throws MissingIdException,
			ElementSecurityException, ElementException {
		return getLinkEntry();
	}

	@Override
	public LinkedFolder copyFolder() {
		// copyElement calls super.copyFolder, so this override does not recurse, and copies still
		// get their own engine.
		return copyElement();
	}

	@Override
	public ArrayList getChildren() {
		return new ArrayList(getChildren(true));
	}
}
