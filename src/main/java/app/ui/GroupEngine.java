package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * The membership of a group folder: its members (each a GroupMember, a role with its page list
 * of the users who hold it), the member the group was made with (self), the member whose rights new
 * members get (default), the members whose pages are open and, when the group has a password, the
 * default member's key sealed with the password's key (so that the holder of the password takes
 * the default member's rights, and only those). It is kept in the body of its GroupElement; each
 * member is written as the element it is, its keys encrypted with its own key, so a member read
 * back opens only for who holds that key (a page entry for the user, an administrator's key list,
 * the password).
 */
public class GroupEngine extends TypedRecord2 implements Cloneable {

	private static final int MEMBERS = "members".hashCode();
	private static final int SELF_ID = "selfId".hashCode();
	private static final int DEFAULT_ID = "defaultId".hashCode();
	private static final int OPEN = "open".hashCode();
	private static final int PASSWORD_ENTRY = "passwordEntry".hashCode();

	private transient GroupElement group;
	/** The transaction the group is made or converted in: the members' first pages go there. */
	private transient ExtrasHolder extras;
	private LinkedHashMap<ElementKey, GroupMember> members = new LinkedHashMap<ElementKey, GroupMember>();
	private HashSet<ElementKey> open = new HashSet<ElementKey>();
	private ElementKey selfId;
	private ElementKey defaultId;
	private KeyMessage passwordEntry;
	/** Set once the members are known: made here or read back. */
	private transient boolean loaded;

	public GroupEngine() {
	}

	/**
	 * A new group: its administrator gets the given key pair and the storage key; the default
	 * member, whose rights new members get, takes its key pair from asyncKeyGen. The administrator keeps the default member's key, to hand it on.
	 */
	public GroupEngine(GroupElement group, Key2 storageKey, KeyPairGeneratorThread asyncKeyGen,
			KeyPairGeneratorThread channelKeyGen, AsymmetricKeyPair gen, ExtrasHolder extras)
			throws InterruptedException {
		this.group = group;
		this.extras = extras;
		GroupMember admin = new GroupMember(group, storageKey, Key2.newInstance(), gen);
		put(admin);
		selfId = admin.getKey();
		GroupMember standard = new GroupMember(group, Messages2.getString("role.Member"), asyncKeyGen,
				storageKey, Key2.newInstance(), GroupRole.GROUP_READER);
		put(standard);
		defaultId = standard.getKey();
		admin.addKeyForMember(defaultId, standard.getCipher());
		loaded = true;
	}

	/**
	 * An engine for a group known only by its record (a group of the older kind being converted):
	 * it takes the record's members, its owner as the member the group was made with and the
	 * record's default member; their pages are made in the converting transaction (extras) as the
	 * members are added.
	 */
	public GroupEngine(GroupElement group, GroupRecord record, ExtrasHolder extras) {
		this.group = group;
		this.extras = extras;
		for (Iterator i = record.getMembers().iterator(); i.hasNext();)
			put(((GroupMember) i.next()).copyMember());
		selfId = record.getOwnerId();
		GroupMember current = record.getCurrentMember();
		defaultId = record.isDefaultCurrent() && current != null ? current.getKey() : selfId;
		this.loaded = true;
	}

	/** The group this engine belongs to, once its element has read it back. */
	void bind(GroupElement group) {
		this.group = group;
	}

	private void put(GroupMember member) {
		members.put(member.getKey(), member);
	}

	public boolean isLoaded() {
		return loaded;
	}

	public ElementKey ownId() {
		return selfId;
	}

	public ElementKey getSelfId() {
		return selfId;
	}

	public ElementKey defaultId() {
		return defaultId;
	}

	/**
	 * The member with this key, or null.
	 */
	public GroupMember getMember(ElementKey id) {
		return members.get(id);
	}

	/**
	 * The member with this key, looked up among the members of the given owner's group.
	 */
	public GroupMember getMember(ElementKey ownerId, ElementKey id) {
		if (group != null && ownerId != null && !ownerId.equals(group.getOwnerKey()))
			return null;
		return getMember(id);
	}

	/**
	 * The member with this key; ElementSecurityException when the group has no such member.
	 */
	public GroupMember memberFor(ElementKey id) throws ElementSecurityException {
		GroupMember member = id == null ? null : members.get(id);
		if (member == null)
			throw new ElementSecurityException(Messages2.getString("Error.GroupElement.NoMember"), group);
		return member;
	}

	/**
	 * The member whose key the password opens: the default member, when the group's password is
	 * this one. Without a password entry the password opens no member, and the member the group
	 * was made with stands only where its key is held already (the program that made the group);
	 * the caller checks that the member it gets is readable.
	 */
	public GroupMember lookupMember(Password password) throws ElementSecurityException, ProtocolException3 {
		if (password != null && passwordEntry != null) {
			Key2 key = passwordEntry.decrypt(password.getCipher());
			GroupMember member = memberFor(defaultId);
			member.unlockWith(key);
			return member;
		}
		GroupMember self = memberFor(selfId);
		if (!self.isReadable())
			throw new ElementSecurityException(Messages2.getString("Error.GroupElement.NoMember"), group);
		return self;
	}

	public Collection getMembers() {
		return Collections.unmodifiableCollection(members.values());
	}

	public boolean hasNoMembers() {
		return members.isEmpty();
	}

	/**
	 * The members by name.
	 */
	public List getSortedMembers() {
		ArrayList<GroupMember> list = new ArrayList<GroupMember>(members.values());
		Collections.sort(list, new Comparator<GroupMember>() {
			public int compare(GroupMember a, GroupMember b) {
				return String.valueOf(a.getName()).compareToIgnoreCase(String.valueOf(b.getName()));
			}
		});
		return list;
	}

	/**
	 * The users who hold a member of the group: every entry of every member's pages, read with the
	 * page key the group key opens (pages the store does not give are left out).
	 */
	public Collection listMembers(Key2 groupKey, Resolver store) throws ElementSecurityException {
		Set<ElementKey> users = new java.util.LinkedHashSet<ElementKey>();
		for (GroupMember member : members.values()) {
			if (!hasPages(member))
				continue;
			try {
				Key2 pageKey = member.getPageList().deriveKey(groupKey);
				for (ElementKey pageId = member.getPageList().getLastPage(); pageId != null;) {
					KeyChain page = (KeyChain) store.fetch(null, new KeyPair(group.getOwnerKey(), pageId));
					KeyEntry[] entries = page.getKeys();
					for (int i = 0; i < entries.length; i++)
						users.add(entries[i].decryptKeyId(pageKey));
					pageId = page.getFirstId();
				}
			} catch (ProtocolException3 e) {
				throw new ElementSecurityException(member, e);
			}
		}
		return users;
	}

	/**
	 * Whether the member is open here with its pages: its key is held (a member that is not is
	 * given it by the current member, GroupElement.getKeyFor).
	 */
	public boolean hasPage(GroupMember member) {
		return member.isReadable() && hasPages(member);
	}

	private static boolean hasPages(GroupMember member) {
		return member.getPageList() != null;
	}

	/**
	 * Whether every member has its page list and counts its entries (what BatchLockAction gives
	 * the members of a group whose counts are not kept yet).
	 */
	public boolean hasOwnerPage() {
		if (members.isEmpty())
			return false;
		for (GroupMember member : members.values()) {
			if (!hasPages(member) || !member.getPageList().isTracking())
				return false;
		}
		return true;
	}

	/**
	 * Adds the member; open says whether its pages are open to the others. The members that have
	 * no page list yet get their first page in the transaction that made the group.
	 */
	public void addMember(GroupMember member, boolean open) throws ElementSecurityException {
		put(member);
		loadPages();
		setOpen(member, open);
	}

	/**
	 * Makes the first page of every member that has none, in the transaction the group is made
	 * in; the pages count their entries from the start.
	 */
	private void loadPages() throws ElementSecurityException {
		if (extras == null)
			return;
		for (GroupMember member : new ArrayList<GroupMember>(members.values())) {
			if (!hasPages(member)) {
				try {
					member.load(group, extras, true);
				} catch (DefaultError e) {
					throw new ElementSecurityException(member, e);
				}
			}
		}
	}

	public void setOpen(GroupMember member, boolean isOpen) {
		if (isOpen)
			open.add(member.getKey());
		else
			open.remove(member.getKey());
	}

	public void setOpenState(GroupMember member, boolean isOpen) {
		setOpen(member, isOpen);
	}

	public boolean isOpen(GroupMember member) {
		return open.contains(member.getKey());
	}

	/**
	 * Adds the member (the administrator the group is made with), gives every member its first
	 * page and stores the group password (null for none).
	 */
	public void store(GroupMember member, Password password) throws ElementSecurityException {
		put(member);
		loadPages();
		applyKey(member, password);
	}

	/**
	 * Sets the group password: the default member's key, which the administrator member holds, is
	 * sealed with the password's key; null takes the password away. True when it changed.
	 */
	public boolean applyKey(GroupMember member, Password password) throws ElementSecurityException {
		if (password == null) {
			boolean changed = passwordEntry != null;
			passwordEntry = null;
			return changed;
		}
		Key2 defaultKey = keyOf(member, defaultId);
		try {
			if (passwordEntry != null && passwordEntry.decrypt(password.getCipher()).equals(defaultKey))
				return false;
		} catch (ProtocolException3 e) {
			// another password: sealed again below
		}
		passwordEntry = new KeyMessage(password.getCipher(), defaultKey);
		return true;
	}

	/** The key of the member id as member, which must be open, holds it (its own, or an administrator's list). */
	private Key2 keyOf(GroupMember member, ElementKey id) throws ElementSecurityException {
		if (!member.isReadable())
			throw new ElementSecurityException(member);
		try {
			return member.keyFor(id);
		} catch (StoreException2 e) {
			throw new ElementSecurityException(member, e);
		}
	}

	/** Whether the password is the group's: it opens the stored entry. */
	public boolean checkPassword(Password password) {
		if (passwordEntry == null)
			return false;
		try {
			passwordEntry.decrypt(password.getCipher());
			return true;
		} catch (ProtocolException3 e) {
			return false;
		}
	}

	/**
	 * Whether a group password is stored: its holders then take the default member's rights.
	 */
	public boolean isFull() {
		return passwordEntry != null;
	}

	/**
	 * Whether the engine can hand out keys: it knows its members and the password, if one is set
	 * on the folder, is the group's.
	 */
	public boolean isReady(Password password) {
		return loaded && (password == null || checkPassword(password));
	}

	/**
	 * Makes target the member whose rights new members get; member, an administrator, hands it on
	 * (it holds target's key) and the target's pages must open with accessKey, the group's key the
	 * pages are sealed for. A stored password then opens the new default member (its entry is
	 * sealed again with the next applyKey). True when it changed.
	 */
	public boolean applyTarget(GroupMember member, Key2 accessKey, ElementKey target) throws ElementSecurityException {
		GroupMember next = memberFor(target);
		if (target.equals(defaultId))
			return false;
		keyOf(member, target);
		if (hasPages(next)) {
			try {
				next.getPageList().deriveKey(accessKey);
			} catch (ProtocolException3 e) {
				throw new ElementSecurityException(next, e);
			}
		}
		defaultId = target;
		passwordEntry = null;
		return true;
	}

	/**
	 * Gives the readable members the shared key as their group key where one is given; with shared
	 * false the members' pages are closed too.
	 */
	public void updateAccess(Key2 sharedKey, boolean shared) {
		if (sharedKey != null) {
			for (GroupMember member : members.values()) {
				if (member.isReadable())
					member.setSharedKey(sharedKey);
			}
		}
		if (!shared)
			open.clear();
	}

	/**
	 * The group key as the member holds it; ElementSecurityException for a non-member or a member
	 * whose key is not held.
	 */
	public Key2 resolveKey(GroupMember member) throws ElementSecurityException {
		GroupMember known = memberFor(member.getKey());
		if (!known.isReadable() || known.getPublicKey() == null)
			throw new ElementSecurityException(known);
		return known.getPublicKey();
	}

	/**
	 * Re-keys every member's pages from the old key to the next one.
	 */
	public void rebuildKeys(Key2 parentKey, Key2 nextKey) throws ProtocolException3 {
		for (GroupMember member : members.values()) {
			if (hasPages(member))
				member.getPageList().rebuildKeys(parentKey, nextKey);
		}
	}

	/**
	 * An administrator's re-key: the password is stored again and every member's pages are checked
	 * against the group key.
	 */
	public void rekeyFor(Resolver resolver, Password password, GroupMember admin, Key2 groupKey)
			throws ElementSecurityException {
		if (password != null)
			applyKey(admin, password);
		for (GroupMember member : members.values()) {
			if (!hasPages(member))
				continue;
			try {
				member.getPageList().verifyPages(resolver, group.key(), groupKey);
			} catch (ProtocolException3 e) {
				throw new ElementSecurityException(member, e);
			}
		}
	}

	public GroupEngine copy() {
		try {
			GroupEngine copy = (GroupEngine) super.clone();
			copy.members = new LinkedHashMap<ElementKey, GroupMember>();
			for (GroupMember member : members.values())
				copy.put(member.copyMember());
			copy.open = new HashSet<ElementKey>(open);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new StoreException2(e);
		}
	}

	@Override
	public short getType() {
		return (short) 322;
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int size = super.readBody(buffer);
		byte fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; i++) {
			int bodyLen = Codec2.readChunkLength(buffer);
			int typeId = buffer.getInt();
			int endPos = buffer.position();
			if (typeId == MEMBERS) {
				int count = Codec2.readCount(buffer);
				members = new LinkedHashMap<ElementKey, GroupMember>();
				for (int j = 0; j < count; j++)
					put((GroupMember) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buffer));
			} else if (typeId == SELF_ID) {
				selfId = ElementKey.read(buffer);
			} else if (typeId == DEFAULT_ID) {
				defaultId = ElementKey.read(buffer);
			} else if (typeId == OPEN) {
				int count = Codec2.readCount(buffer);
				open = new HashSet<ElementKey>();
				for (int j = 0; j < count; j++)
					open.add(ElementKey.read(buffer));
			} else if (typeId == PASSWORD_ENTRY) {
				passwordEntry = KeyMessage.read(buffer);
			} else {
				addChunk(buffer, bodyLen, typeId, size);
			}
			skipChunkRemainder(buffer, endPos, bodyLen, typeId);
		}
		loaded = true;
		return size + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		int size = super.writeBody(buffer);
		byte count = 0;
		int bodyStart = writePlaceholder(buffer);
		int pos;
		count++;
		pos = writeHeaderPlaceholder(buffer, MEMBERS);
		Codec2.writeCount(members.size(), buffer);
		for (GroupMember member : members.values())
			member.toBytes(buffer);
		patchLength(buffer, pos);
		if (selfId != null) {
			count++;
			pos = writeHeaderPlaceholder(buffer, SELF_ID);
			selfId.toBytes(buffer);
			patchLength(buffer, pos);
		}
		if (defaultId != null) {
			count++;
			pos = writeHeaderPlaceholder(buffer, DEFAULT_ID);
			defaultId.toBytes(buffer);
			patchLength(buffer, pos);
		}
		count++;
		pos = writeHeaderPlaceholder(buffer, OPEN);
		Codec2.writeCount(open.size(), buffer);
		for (Iterator<ElementKey> i = open.iterator(); i.hasNext();)
			i.next().toBytes(buffer);
		patchLength(buffer, pos);
		if (passwordEntry != null) {
			count++;
			pos = writeHeaderPlaceholder(buffer, PASSWORD_ENTRY);
			passwordEntry.toBytes(buffer);
			patchLength(buffer, pos);
		}
		writeLevels(buffer, count, bodyStart, size);
		return size + 1;
	}
}
