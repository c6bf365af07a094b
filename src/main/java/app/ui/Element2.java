package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Set;

/**
 * Base class of the elements kept in a store. An element belongs to an
 * owner key and may point to a target element.
 */
public abstract class Element2 extends Version2
    implements ElementMatcher {

    /**
     * Key of the owner this element belongs to
     */
    private ElementKey ownerKey;

    /**
     * Key of the element this element points to
     */
    private ElementKey targetKey;

    /**
     * Source provider this element was created with
     */
    private SourceProvider registry;

    /**
     * The owner key must satisfy isTypeTwelveOrThirteen or have type 11 or 20 (asserted).
     */
    protected Element2(ElementKey ownerKey, Key2 k, ElementKey key, SourceProvider registry) {
	super(k, key);
	this.ownerKey = ownerKey;
	this.registry = registry;
	assert ownerKey.isTypeTwelveOrThirteen() || ownerKey.getType()==11 || ownerKey.getType()==20;
    }

    protected Element2(Element2 origin, byte type) {
	this(origin, origin.newKey(type));
    }

    protected Element2(Element2 origin, ElementKey key) {
	this(origin, origin.getCipher(), key);
    }

    /**
     * The new element points to origin. Its target key becomes origin's key and the owner key is
     * copied, so origin must be readable.
     */
    protected Element2(Element2 origin, Key2 k, ElementKey key) {
	super(k, key);
	registry = origin.getRegistry();
	copyFrom(origin);
    }

    public KeyPair getRef() {
	assert ownerKey != null : targetKey+", "+this.getKey();
	return new KeyPair(ownerKey, getKey());
    }

    /**
     * Returns null when there is no target key. The owner part comes from getOwnerRefKey, so
     * subclasses can redirect it.
     */
    public KeyPair getTargetRef() {
	ElementKey key = getTargetKey();
	return (key==null)?null:new KeyPair(getOwnerRefKey(), key);
    }

    public Element2 getParent() throws ElementDeletedException {
	return (Element2)super.rethrow();
    }

    /**
     * Returns the type of this element's key.
     */
    public final byte getKeyType() {
	return this.getKey().getType();
    }

    public Element2 getParentElement() throws ElementException {
	return resolveIn(getStore());
    }

    public Element2 resolveIn(Resolver store) {
	return store.fetch(null, getTargetRef());
    }

    /**
     * Keys fill the array from the end: offset 1 is the last slot, the parent goes one slot
     * earlier, and so on. For a 3-slot array the slots are grandparent, parent, this. The
     * recursion stops only in an override that creates the array.
     */
    protected ElementKey[] collectKeys(int offset) throws ElementException {
	ElementKey[] result = getParentElement().collectKeys(offset+1);
	result[result.length-offset] = this.getKey();
	return result;
    }

    public ElementKey[] getPath(Resolver store) {
	return collectPath(store, 1);
    }

    /**
     * Same layout as collectKeys, except that parents are looked up in the given store.
     */
    protected ElementKey[] collectPath(Resolver store, int offset) {
	Element2 parent = store.fetch(null, getTargetRef());
	ElementKey[] result = parent.collectPath(store, offset+1);
	result[result.length-offset] = this.getKey();
	return result;
    }

    public RecordFactory getStore() {
	return Services2.getManager().getDispatcher();
    }

    public ElementKey newKey(byte type) {
	return Services2.getManager().getBlobStore().resolve(type);
    }

    /**
     * Fetches the target of this element through a blocking receiver
     * and returns what it received.
     */
    public Element2 snapshot(boolean background) {
	// The flag is passed on as notifyWalk's foreground and then as FilteredNotifier's skipFirst.
	// With true, only update notices reach the receiver.
	BlockingReceiver repl = new BlockingReceiver(background);
	notifyWalk(getStore(), repl, background);
	return repl.await();
    }

    public final void notifyWalk(Resolver store, ElementCallback parent, boolean foreground) {
	store.fetch(getSource(),
		getTargetRef(),
		new FilteredNotifier(this, parent, foreground));
    }

    protected ElementMatcher getSource() {
	return null;
    }

    public ElementEvent getDescriptor() {
	return null;
    }

    /**
     * Check whether this element is readable
     *
     */
    public void checkReadable(Resolver store,final Key2 k, final AccessContext context)
	throws MultipleElementException, ServiceException2 {
	// Fails when the element is not accessible, or when k is not this element's own cipher.
	if (!isAccessible())
	    throw new ServiceException2("Element "+this+" is not readable");
	if (!k.equals(getCipher()))
	    throw new ServiceException2("Element "+this+" has not the same cryptokey as its parent");
    }

    public void checkReadableDeep(Resolver store,final Key2 k, final AccessContext context)
	throws MultipleElementException, ServiceException2 {
	checkReadable(store, k, context);
    }

    /**
     * Whether this element is locked; never by default.
     */
    public boolean isLocked(Resolver store) {
	return false;
    }

    public void onAttach(Resolver store) throws ElementSecurityException {
    }

    public ElementKey findKey(Resolver store, Set seen, Set needed) {
	return null;
    }

    public void onKeyChanged(Key2 oldKey, Key2 newKey) {
	assert isAccessible();
	encryptWith(oldKey);
    }

    public void onDetach() {
    }

    public boolean isPublic() throws ElementException {
	return getParentElement().isPublic();
    }

    public void collectKeysInto(Set keys) throws ElementDeletedException, ElementException {
	getParentElement().collectKeysInto(keys);
    }

    public FolderAccess lookupFolder() {
	    return (FolderAccess)getStore().fetch(null, new KeyPair(getOwnerKey()));
    }

    public FolderAccess loadFolder() {
	return (FolderAccess)getStore().fetch(null, new KeyPair(getOwnerKey()));
    }

    /**
     * The folder holding the access list of this item's owner, for callers that handle a failed load.
     */
    public FolderAccess getResultError() throws ElementException {
	return (FolderAccess)getStore().load(null, new KeyPair(getOwnerKey()));
    }

    public ChatRoom getChatRoom() throws NotLoggedInException {
	return Services2.getConfig().getAccount();
    }

    public ChatRoom resolveChatRoom(Resolver store) throws NotLoggedInException {
	return (ChatRoom)store.fetch(null, getChatRoom().getRef());
    }

    public GroupRole getRole() throws ElementException {
	return getParentElement().getRole();
    }

    /**
     * The rights this element takes from its parents: the role along its parent chain.
     */
    public GroupRole getInheritedRights() throws ElementException {
	return getRole();
    }

    /**
     * Whether this element carries a link of its own to sign with; plain elements don't.
     */
    public boolean hasLink() {
	return false;
    }

    /**
     * Unlocks this element from its target, the element whose key is its target key. Like its
     * overrides, it throws ElementSecurityException undeclared.
     */
    @lombok.SneakyThrows
    public void ensurePublicLink(Element2 target) throws ElementSecurityException {
	unlockFrom(target);
    }

    /**
     * The access the signed-in user has to this element: the rights it inherits.
     */
    public GroupRole getAccessLevel() throws ElementException {
	return getInheritedRights();
    }

    public GroupRole getEffectiveRole() throws ElementException {
	GroupRole role = getRole();
	// A readable element with no role counts as a reader.
	if (role == GroupRole.NONE && isReadable())
	    return GroupRole.READER;
	return role;
    }

    protected EntryBase findEntry(Resolver store) throws SimpleException, DefaultError,
			ElementSecurityException, ElementException {
	return resolveIn(store).findEntry(store);
    }

    public EntryBase getEntry(Resolver store) throws SimpleException, DefaultError,
		    ElementSecurityException, ElementException {
	return findEntry(store);
    }

    public ArrayList listTargetKeys() {
	ArrayList result = new ArrayList ();
	result.add(getTargetKey());
	return result;
    }

    public boolean isListable() {
	return isReadable();
    }

    public boolean isViewable() {
	return isReadable();
    }

    public boolean matches(ElementKey key) {
	return isReadable();
    }

    public boolean isAccessible() {
	return isReadable();
    }

    public void unlock() throws NotLoggedInException, ElementSecurityException {
	unlockVia(getStore());
    }

    /**
     * Nothing happens if the element is already readable. Otherwise the target element's cipher
     * unlocks it.
     */
    @lombok.SneakyThrows
    public void unlockVia(Resolver store) throws NotLoggedInException, ElementSecurityException {
	if (!isReadable())
	    unlockFrom(resolveIn(store));
    }

    public void publish(ElementCallback callback) throws ElementException {
	assert callback != null;
	getStore().fetch(null, getTargetRef(), new OnceNotifier(this, callback));
    }

    /**
     * unlockVia on the element's own store (the element's own way to unlock, as unlock), for
     * callers that handle the failure.
     */
    public void makeReadable() throws ElementSecurityException, ElementException {
	if (!isReadable())
	    unlockVia(getStore());
    }

    public void unlockFrom(Element2 returned) throws ElementSecurityException {
	// returned must be this element's target (asserted). Its cipher decrypts this element.
	assert returned.getKey().equals(getTargetKey()) : getTargetKey()+", "+getKey()+", "+returned.getKey();
	unlockWith(returned.getCipher());
    }

    public void unlockIfNeeded(Element2 origin) throws ElementSecurityException {
	if (isReadable())
	    return;
	unlockWith(origin.getCipher());
    }

    public void process(Element2 origin)
	throws ElementSecurityException {
	// Nothing changes if origin is readable and is either accessible itself or this element is
	// not. User entities and group elements cannot be unlocked from here, and any other origin
	// must target this element.
	if ((!isAccessible() || origin.isAccessible()) && origin.isReadable())
	    return;
	if (origin instanceof UserEntity)
	    throw new ElementSecurityException(origin);
	if (origin instanceof GroupElement) {
	    throw new ElementSecurityException(origin);
	}

	origin.unlockFrom(this);
	assert origin.isReadable();
    }

    /**
     * Unlike unlockWith, an element that is already unlocked counts as an error here.
     */
    public void requireUnlock(Key2 k) throws ElementSecurityException {
	try {
	    decryptWith(k);
	} catch (DecryptionException e) {
	    throw new ElementSecurityException(this, e);
	} catch (AlreadyUnlockedException e) {
	    throw new ElementSecurityException(this, e);
	}
    }

    public void unlockWith(Key2 k) throws ElementSecurityException {
	try {
	    decryptWith(k);
	} catch (DecryptionException e) {
	    throw new ElementSecurityException(this, e);
	} catch (AlreadyUnlockedException e) {
	    // Already unlocked
	    assert isReadable();
	}
    }

    /**
     * Decrypts this element with the file key its file link yields. Like unlockWith, an element
     * that is already unlocked keeps its key.
     */
    public void setFileKey(Key2 fileKey) throws DecryptionException {
	try {
	    decryptWith(fileKey);
	} catch (AlreadyUnlockedException e) {
	    assert isReadable();
	}
    }

    /**
     * Decrypts this element with the folder key its folder's key chain yields.
     */
    public void applyFolderKey(Key2 folderKey) throws DecryptionException, AlreadyUnlockedException {
	decryptWith(folderKey);
    }

    public ElementKey getOwnerKey() {
	return ownerKey;
    }

    public ElementKey getTargetKey() {
	// An element must never target itself (asserted).
	assert !this.getKey().equals(targetKey);
	return targetKey;
    }

    public ElementKey getOwnerRefKey() {
	return getOwnerKey();
    }

    public void setTargetKey(ElementKey targetKey) {
	this.targetKey = targetKey;
    }

    public void copyFrom(Element2 origin) {
	assert origin.isReadable();
	this.ownerKey = origin.getOwnerKey();
	setTargetKey(origin.getKey());
    }

    @Override
    public int hashCode() {
	// Use super's implementation
	return super.hashCode();
    }

    /**
     * Two elements are equal when their versions are equal and they
     * have the same owner key.
     */
    @Override
    public boolean equals(Object obj) {
	if (super.equals(obj)) {
	    Element2 other = (Element2)obj;
	    if (other.getOwnerKey().equals(this.getOwnerKey()))
		return true;
	}
	return false;
    }

    public void setRegistry(SourceProvider registry) {
	assert this.registry == null;
	this.registry = registry;
    }

    public SourceProvider getRegistry() {
	return registry;
    }

    public Element2() {
    }

    @Override
    public int readBody(ByteBuffer in) {
	int n = super.readBody(in);
	byte fieldCount = in.get();
	for (int i=0; i<fieldCount; i++) {
	    int len = Codec2.readChunkLength(in);
	    int code = in.getInt();
	    int oldpos = in.position();

	    switch (code) {
	    case 1663128236: /* ownerKey */
		ownerKey = ElementKey.read(in);
		break;
	    case 2070308181: /* targetKey */
		targetKey = ElementKey.read(in);
		break;
	    default:
		addChunk(in, len, code, n);
	    }
	    skipChunkRemainder(in, oldpos, len, code);
	}
	return ++n;
    }

    @Override
    public int serializeBody(ByteBuffer out, ByteBuffer index) {
	int n = super.serializeBody(out, index);
 	byte fieldCount = 0;
	int index_code = 0;
	int code_start = writePlaceholder(out);
	int ri = writePlaceholder(index);

	if (ownerKey != null) {
	    fieldCount++;
	    int oldpos = writeHeaderPlaceholder(out, 1663128236);
	    ownerKey.toBytes(out);
	    patchLength(out, oldpos);
	}

	if (targetKey != null) {
	    fieldCount++;
	    int oldpos = writeHeaderPlaceholder(out, 2070308181);
	    targetKey.toBytes(out);
	    patchLength(out, oldpos);
	}

	writeLevels(out, fieldCount, code_start, n);
	// No index entries are written, so the index code stays 0.
	writeLevels(index, (byte)index_code, ri, n);
	return ++n;
    }

    @Override
    public Version2 rethrow() throws ElementDeletedException {
	return getParent();
    }
}
