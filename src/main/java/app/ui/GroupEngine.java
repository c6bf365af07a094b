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
 * The membership of a group folder: its members (each a GroupMember with its page list), the
 * member the group was made with (self), the member whose rights new members get (default), the
 * members whose pages are open, the group's storage key and the key of the group password. It is
 * kept in the body of its GroupElement.
 */
public class GroupEngine extends TypedRecord2 implements Cloneable {

	private transient GroupElement group;
	private transient KeyPairGeneratorThread memberKeys;
	private LinkedHashMap<ElementKey, GroupMember> members = new LinkedHashMap<ElementKey, GroupMember>();
	private HashSet<ElementKey> open = new HashSet<ElementKey>();
	private ElementKey selfId;
	private ElementKey defaultId;
	private Key2 storageKey;
	private Key2 passwordKey;
	/** The transaction that makes a new group, until its own member is entered (pagesFor). */
	private transient ExtrasHolder extras;
	/** Set once the members are known: made here or read back. */
	private transient boolean loaded;

	public GroupEngine() {
	}

	/**
	 * A new group: its administrator gets the given key pair; the default member, whose rights new
	 * members get, takes its key pair from asyncKeyGen. Later members take theirs from
	 * channelKeyGen.
	 */
	public GroupEngine(GroupElement group, Key2 storageKey, KeyPairGeneratorThread asyncKeyGen,
			KeyPairGeneratorThread channelKeyGen, AsymmetricKeyPair gen, ExtrasHolder extras)
			throws InterruptedException {
		this.group = group;
		this.storageKey = storageKey;
		this.memberKeys = channelKeyGen;
		GroupMember admin = new GroupMember(group, storageKey, Key2.newInstance(), gen);
		put(admin);
		selfId = admin.getKey();
		GroupMember standard = new GroupMember(group, Messages2.getString("role.Member"), asyncKeyGen,
				storageKey, Key2.newInstance(), GroupRole.GROUP_READER);
		put(standard);
		this.extras = extras;
		defaultId = standard.getKey();
		loaded = true;
	}

	/**
	 * An engine for a group known only by its record: the members come in as their page entries
	 * are read (see memberFor).
	 */
	public GroupEngine(GroupElement group, GroupRecord record, ExtrasHolder extras) {
		this.group = group;
		this.loaded = false;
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
		GroupMember member = members.get(id);
		if (member == null)
			throw new ElementSecurityException(group);
		return member;
	}

	/**
	 * The member whose key the password opens (with no password, the group's own member: whether
	 * it can be read decides, GroupElement.getCurrentMember); ElementSecurityException when a
	 * password is given that does not fit.
	 */
	public GroupMember lookupMember(Password password) throws ElementSecurityException, ProtocolException3 {
		if (password != null && !checkPassword(password))
			throw new ElementSecurityException(group);
		return memberFor(selfId);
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
	 * The keys of the readable members.
	 */
	public Collection listMembers(Key2 groupKey, Resolver store) {
		ArrayList<ElementKey> keys = new ArrayList<ElementKey>();
		for (GroupMember member : members.values()) {
			if (member.isReadable())
				keys.add(member.getKey());
		}
		return keys;
	}

	public boolean hasPage(GroupMember member) {
		return member.getPageList() != null;
	}

	/**
	 * Whether the member the group was made with has its page list.
	 */
	public boolean hasOwnerPage() {
		GroupMember self = selfId == null ? null : members.get(selfId);
		return self != null && hasPage(self);
	}

	/**
	 * Adds the member; open says whether its pages are open to the others.
	 */
	public void addMember(GroupMember member, boolean open) {
		pagesFor(member);
		put(member);
		setOpen(member, open);
	}

	/**
	 * A new group's own member, entered by the transaction that makes the group (addMember,
	 * store), gets its page list there, counted as the group's first; the group can hand out its
	 * key by then.
	 */
	private void pagesFor(GroupMember member) {
		if (extras != null && member.getPageList() == null && member.getKey().equals(selfId)) {
			try {
				member.load(group, extras, true);
			} catch (DefaultError | ElementSecurityException e) {
				throw new StoreException2(e);
			}
			extras = null;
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
	 * Adds the member and stores the group password (null for none).
	 */
	public void store(GroupMember member, Password password) {
		pagesFor(member);
		put(member);
		applyKey(member, password);
	}

	/**
	 * Sets the group password; true when it changed.
	 */
	public boolean applyKey(GroupMember member, Password password) {
		Key2 key = password == null ? null : password.getCipher();
		boolean changed = key == null ? passwordKey != null : !key.equals(passwordKey);
		passwordKey = key;
		return changed;
	}

	public boolean checkPassword(Password password) {
		return passwordKey != null && passwordKey.equals(password.getCipher());
	}

	/**
	 * Whether a group password is stored: members then unlock with it.
	 */
	public boolean isFull() {
		return passwordKey != null;
	}

	/**
	 * Whether the engine can hand out keys: it knows its members and the password, if one is set
	 * on the folder, matches.
	 */
	public boolean isReady(Password password) {
		return loaded && (password == null || checkPassword(password));
	}

	/**
	 * Points the member at a new target; true when it changed. The access key becomes the storage
	 * key.
	 */
	public boolean applyTarget(GroupMember member, Key2 accessKey, ElementKey target) {
		boolean changed = accessKey != null && !accessKey.equals(storageKey);
		if (changed)
			storageKey = accessKey;
		if (!target.equals(defaultId) && members.containsKey(target)) {
			defaultId = target;
			changed = true;
		}
		return changed;
	}

	/**
	 * Drops the shared key; with shared false the members' pages are closed too.
	 */
	public void updateAccess(Key2 sharedKey, boolean shared) {
		storageKey = sharedKey == null ? storageKey : sharedKey;
		if (!shared)
			open.clear();
	}

	/**
	 * The group key as the member sees it; ElementSecurityException for a non-member.
	 */
	public Key2 resolveKey(GroupMember member) throws ElementSecurityException {
		memberFor(member.getKey());
		if (storageKey == null)
			throw new ElementSecurityException(group);
		return storageKey;
	}

	/**
	 * Re-keys every member's pages from the old key to the next one.
	 */
	public void rebuildKeys(Key2 parentKey, Key2 nextKey) throws ProtocolException3 {
		for (GroupMember member : members.values()) {
			if (hasPage(member))
				member.getPageList().rebuildKeys(parentKey, nextKey);
		}
		if (parentKey.equals(storageKey))
			storageKey = nextKey;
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
			if (!hasPage(member))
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
			switch (typeId) {
			case 1:
				int count = Codec2.readInt(buffer);
				for (int j = 0; j < count; j++)
					put((GroupMember) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buffer));
				break;
			case 2:
				selfId = ElementKey.read(buffer);
				break;
			case 3:
				defaultId = ElementKey.read(buffer);
				break;
			case 4:
				int openCount = Codec2.readInt(buffer);
				for (int j = 0; j < openCount; j++)
					open.add(ElementKey.read(buffer));
				break;
			case 5:
				storageKey = Key2.readKey(buffer);
				break;
			case 6:
				passwordKey = Key2.readKey(buffer);
				break;
			default:
				addChunk(buffer, bodyLen, typeId, size);
				break;
			}
			skipChunkRemainder(buffer, endPos, bodyLen, typeId);
		}
		loaded = true;
		return size + 1;
	}

	@Override
	public int getVersion2(ByteBuffer buffer) {
		int size = super.getVersion2(buffer);
		byte count = 0;
		int bodyStart = writePlaceholder(buffer);
		int pos;
		count++;
		pos = writeHeaderPlaceholder(buffer, 1);
		Codec2.writeInt(members.size(), buffer);
		for (GroupMember member : members.values())
			member.toBytes(buffer);
		patchLength(buffer, pos);
		if (selfId != null) {
			count++;
			pos = writeHeaderPlaceholder(buffer, 2);
			selfId.toBytes(buffer);
			patchLength(buffer, pos);
		}
		if (defaultId != null) {
			count++;
			pos = writeHeaderPlaceholder(buffer, 3);
			defaultId.toBytes(buffer);
			patchLength(buffer, pos);
		}
		count++;
		pos = writeHeaderPlaceholder(buffer, 4);
		Codec2.writeInt(open.size(), buffer);
		for (Iterator<ElementKey> i = open.iterator(); i.hasNext();)
			i.next().toBytes(buffer);
		patchLength(buffer, pos);
		if (storageKey != null) {
			count++;
			pos = writeHeaderPlaceholder(buffer, 5);
			storageKey.toBytes(buffer);
			patchLength(buffer, pos);
		}
		if (passwordKey != null) {
			count++;
			pos = writeHeaderPlaceholder(buffer, 6);
			passwordKey.toBytes(buffer);
			patchLength(buffer, pos);
		}
		writeLevels(buffer, count, bodyStart, size);
		return size + 1;
	}
}
