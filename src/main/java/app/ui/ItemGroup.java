/*
 * Shared group node keyed by an account id. It holds a numbered target name, a label, an array of
 * member element keys, a settings identifier and an owner machine id, and it keeps its keys in a
 * SharedNode access record. Several routes can unlock it: taking a peer group's current key,
 * processing it through a session found by its key, or connecting through a ChatRoom role. Many of
 * the interface methods return fixed values. Serialization writes the item keys to the main buffer
 * and the other fields to the references buffer.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ItemGroup extends LinkedFolder implements FolderAccess
{
	/**
	 * Computed once per class, so hasLink runs its key check only when assertions are enabled.
	 */
	private static final boolean assertionsOff = !ItemGroup.class.desiredAssertionStatus();

	private NumberedName target;
	private String label;
	private ElementKey[] items;
	private Identifier settings;

	private MachineId owner;

	public ItemGroup(UserRecord identity, MachineId owner, PrivateKey localWriteKeys, PublicKey localReadKey, String libra, SourceProvider elem)
			throws ServiceException
	{
		super(identity.getAccountId(), identity.getAccountId(), Clock2.getSyncedTime(), elem);
		this.settings = identity.getCode();
		this.target = identity.getNumberedName();
		this.owner = owner;
		this.label = identity.getNickname();
		// Starts as an empty array rather than null, because revoke and isAssigned read
		// items.length.
		items = new ElementKey[0];
		// getSharedNode casts getFolderData to SharedNode, so this record type must stay in place.
		setAccessRecord(new SharedNode(this, new CredentialsRequest(identity.getNumberedName(), libra), localReadKey, localWriteKeys));
	}

	public void commit(CredentialsRequest bn) throws ElementSecurityException, AlreadyUnlockedException {
		getSharedNode().connect(this, bn);
	}

	public NumberedName getTarget() {
		return target;
	}

	public void setOwner(BackupSource manager)
	{
		this.owner = manager.getEndpoint();
	}

	public void unlockFrom(Element2 uc) throws ElementSecurityException {
		// A missing link is filled from the other group's current key only when that group has
		// one; the cast requires uc to be an ItemGroup, and an AlreadyUnlockedException is
		// ignored.
		if (!hasLink() && uc.hasLink())
		{
			try {
				getSharedNode().decryptWithParentKey(this, ((ItemGroup)uc).getSharedNode().getCurrentKey());
			} catch (AlreadyUnlockedException e) {
			}
		}
		// Readability is handled separately: a readable uc hands over its cipher when this group
		// is not readable.
		if (!isReadable() && uc.isReadable())
			unlockWith(uc.getCipher());
	}

	public void collectSubnodes(Set set)
	{
		registerWatcher(set);
	}

	public void registerWatcher(Set set)
	{
		SharedNode node = getSharedNode();
		// Adds every user listed by the shared node to the caller's set; collectSubnodes does the
		// same.
		set.addAll(node.listUsers());
	}

	public Collection collectOwnerKeys(HashSet dependencies)
	{
		return null;
	}

	public boolean hasLink() {
		boolean result = super.hasLink();

		// With assertions on, a linked group must also have a current key on its shared node, or
		// an AssertionError is thrown.
		if (result && !assertionsOff && getSharedNode().getCurrentKey()==null)
			throw new AssertionError();
		return result;
	}

	public void applyChange(CredentialsRequest current, CredentialsRequest suggested, PrivateKey privkey, PublicKey masterKey, boolean encryptCurrent) throws ElementSecurityException {
		getSharedNode().changeKey(this, current, suggested, masterKey, privkey, encryptCurrent);
	}

	public void revoke(ElementKey exKey)
	{
		assert exKey.matchesType((byte) 26);
		// ArrayUtils gets a new destination array one slot longer than items.
		items = ArrayUtils.addIfAbsent(items, exKey, new ElementKey[items.length+1]);
	}

	/**
	 * Removes exKey and reports whether the array shrank. An empty array is left as is and the
	 * result is false.
	 */
	public boolean isAssigned(ElementKey exKey)
	{
		// The early return keeps the next line from allocating an array of length -1.
		if (items.length == 0)
			return false;
		ElementKey[] oldItems = items;
		items = ArrayUtils.removeItem(items, exKey, new ElementKey[items.length-1]);
		return oldItems.length != items.length;
	}

	public ElementKey[] getItems()
	{
		return items;
	}

	public Path getEntryShared(boolean link)
	{
		return getEntry();
	}

	public Path getEntryDefault()
	{
		return getEntry();
	}

	public void addListener(ElementListener handler)
	{
		// getEntryFor ignores its resolver, so null is passed; the handler receives a Path built
		// from the target name.
		Path entry = getEntryFor((Resolver) null);
		handler.onEntry(entry);
	}
	
	public Path getEntryFor(Resolver model)
	{
		return new Path(getTarget());
	}

	public PublicKey getRoot() {
		return getSharedNode().getSettings();
	}

	public GroupRole getRights() {
		try
		{
			// Any session entry means OWNER, turned into the backup-folder form in debug mode when
			// the owner machine is not the local peer; no entry or a security failure gives NONE
			// instead of an exception.
			if (getLinkEntry()!=null)
			{
				if(Flags.debugMode && !DataApplication.currentNetwork().getLocalPeer().equals(getOwnerId()))
					return GroupRole.OWNER.toBackupFolder();
				else
					return GroupRole.OWNER;
			}
			return GroupRole.NONE;
		} catch (ElementSecurityException e) {
			return GroupRole.NONE;
		}
	}

	public EntryBase fetchContent(Resolver alloc)
			throws SimpleException, ElementSecurityException, StoreException
	{
		// A StoreException from this first getSession call propagates; getLinkEntry then asks for
		// the session a second time to build the FileEntry.
		if (getSharedNode().getSession(this)!=null)
		{
			return new FileEntry(getLinkEntry());
		} else
			throw new SimpleException();
	}

	public EncryptedSignature getLinkEntry() throws ElementSecurityException {
		try {
			return getSharedNode().getSession(this);
		} catch (StoreException e) {
			// Wrapping turns store failures into the security exception that callers of
			// getLinkEntry expect.
			throw new ElementSecurityException(this, e);
		}
	}

	public boolean isPublic()
	{
		return false;
	}

	public ElementKey getTargetKey()
	{
		return Services2.getLevel();
	}

	public ElementKey getOwnerRefKey()
	{
		return Services2.getConfig().getUserId();
	}

	public boolean isFolder()
	{
		return false;
	}

	public ArrayList getChildren()
	{
		return null;
	}

	public boolean isShared() {
		return false;
	}

	public boolean isAllowed(ElementKey exKey)
	{
		return false;
	}

	public Signature fetchKey() throws ElementSecurityException {
		return fetchKeyOrNull();
	}

	public Signature fetchKeyOrNull() throws ElementSecurityException {
		return getLinkEntry();
	}

	public boolean tryAdd(Path path)
	{
		return false;
	}

	public String getGroupName()
	{
		return getTarget().getName();
	}

	public Collection getMembers()
	{
		return Collections.emptyList();
	}

	public SharedNode getSharedNode() {
		return (SharedNode) super.getFolderData();
	}

	public ExclusiveSharePropagator createView() {
		return new ExclusiveSharePropagator(this, getSharedNode());
	}

	public MachineId getOwnerId()
	{
		return owner;
	}

	public void ensurePublicLink(Element2 directory) throws ElementSecurityException {
		try {
			// directory must be the element at getTargetKey and must be a ChatRoom, or the cast
			// fails.
			assert directory.key().equals(getTargetKey()) : getTargetKey()+", "+key()+", "+directory.key();

			ChatRoom u = (ChatRoom) directory;
			PrivateKey users = u.getRole(key());
			// The room has no role for this group's key, so the group cannot be connected.
			if (users==null)
				throw new ElementSecurityException(this);

			try {
				getSharedNode().connectUser(this, u.getOwnerKey(), users);
			} catch (ElementSecurityException e) {
				// A security failure while connecting starts an OwnedItemCheck on the room and the
				// method returns normally; AlreadyUnlockedException expects the group to be
				// readable already.
				new OwnedItemCheck(u, key()).watch();
			} catch (AlreadyUnlockedException ex) {
				assert isReadable();
			}
		} catch (Throwable t) {
			// Every throwable, including the one thrown above, is rethrown unchanged through
			// sneakyThrow, so checked exceptions pass without being wrapped.
			throw sneakyThrow(t);
		}
	}

	public void unlockVia(Resolver alloc) throws ElementSecurityException
	{
		try {
			// The session route is tried first, and the ChatRoom route is used only if that route
			// fails with a security error.
			if (!isReadable())
				ensureReadable();
		} catch (ElementSecurityException e) {
			ensurePublicLink(alloc.fetch(null, getTargetRef()));
		}
	}

	private void ensureReadable() throws ElementSecurityException {
		// Looks up a session by this group's key; its visitor processes the group, and no session
		// counts as a security failure.
		OperationVisitor clearSession = Services2.getConfig().getSession().getSessionByUser(key());
		if (clearSession != null)
			clearSession.process(this);
		else
			throw new ElementSecurityException(this);
	}

	public void publish(ElementCallback callback) throws ElementException
	{
		// Either route that succeeds calls onElementUpdated; when both fail, the callback receives
		// the first exception e, not e1.
		try {
			ensureReadable();
			callback.onElementUpdated(this);
		} catch (ElementSecurityException e)
		{
			try
			{
				ensurePublicLink(asRoom());
				callback.onElementUpdated(this);
			} catch (ElementSecurityException | NotLoggedInException e1) {
				callback.onErrorReceived(e);
			}
		}
	}

	public ItemGroup copyGroup()
	{
		return (ItemGroup) super.copyFolder();
	}

	public short getType() {
		return 6;
	}

	public byte[] getHash()
	{
		return new byte[] {15, 18, 27, 26};
	}

	public Identifier getSettings()
	{
		return settings;
	}

	public ItemGroup()
	{
	}

	@Override
	public int readBody(ByteBuffer buffer)
	{
		int baseCount = super.readBody(buffer);

		byte fieldCount = buffer.get();
		for(int i = 0; i < fieldCount; i++)
		{
			int bodyLen = Codec2.readChunkLength(buffer);
			int fieldKey = buffer.getInt();
			int pos = buffer.position();

			switch(fieldKey)
			{
			case -566947566: {
				settings = Identifier.deserialize(buffer);
				break;
			}
			case 3373707: {
				target = NumberedName.fromBuffer(buffer);
				break;
			}
			case 780817917: {
				label = Codec2.readString(buffer);
				break;
			}
			case 825312327: {
				owner = MachineId.read(buffer);
				break;
			}
			case 1474622883: {
				// The field is a count followed by that many keys, and it replaces the whole item
				// array.
				int count = Codec2.readCount(buffer);
				items = new ElementKey[count];
				for(int z=0;z<count;z++)
				{
					ElementKey y = ElementKey.read(buffer);
					items[z] = y;
				}
				break;
			}
			default:
				addChunk(buffer, bodyLen, fieldKey, baseCount);
			}

			skipChunkRemainder(buffer, pos, bodyLen, fieldKey);
		}

		return baseCount+1;
	}

	@Override
	public int serializeBody(ByteBuffer o, ByteBuffer references)
	{
		int baseCount = super.serializeBody(o, references);

		byte headCount = 0;
		byte levelCount = 0;
		int headerRef = writePlaceholder(o);
		int levelRef = writePlaceholder2(references);

		// items is null only on an object from the no-argument constructor whose data had no items
		// field.
		if (items != null) {
			headCount++;
			int pos = writeHeaderPlaceholder(o, 1474622883);
			Codec2.writeCount(items.length, o);
			for(ElementKey y : items)
				y.toBytes(o);
			patchLength(o, pos);
		}

		if (settings != null) {
			levelCount++;
			int pos = writeHeaderPlaceholder(references, -566947566);
			settings.toBytes(references);
			patchLength(references, pos);
		}

		if (label != null) {
			levelCount++;
			int pos = writeHeaderPlaceholder(references, 780817917);
			Codec2.writeString(label, references);
			patchLength(references, pos);
		}

		if (owner != null) {
			levelCount++;
			int pos = writeHeaderPlaceholder(references, 825312327);
			owner.toBytes(references);
			patchLength(references, pos);
		}

		if (target != null) {
			levelCount++;
			int pos = writeHeaderPlaceholder(references, 3373707);
			target.toBytes(references);
			patchLength(references, pos);
		}

		writeEntries(o, headCount, headerRef, baseCount);
		writeLevels(references, levelCount, levelRef, baseCount);
		return baseCount+1;
	}

	public Name schema() {
		return getTarget();
	}

	public RootName getResolvedRef() {
		return getTarget();
	}

	public PermissionPropagator getDefinition() {
		return createView();
	}

	public Signature getDefaultKey() throws ElementSecurityException {
		return getLinkEntry();
	}

	public LinkedFolder copyFolder() {
		return copyGroup();
	}

	@Override
	public FolderKeys getFolderData() {
		return getSharedNode();
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
