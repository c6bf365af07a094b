package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Contains everything pertaining to a user
 */
public class UserEntity extends LinkedFolder implements FolderAccess {

  private static final Logger log = LoggerFactory.getLogger(UserEntity.class);

  private ContactList descriptor;

  private SafeName account;
  private SafeName proxy;
  private PublicKey group;
  private Country visibility;
  private String note;
  private String prefix;
  private String suffix;
  private int revision;

  private long createdAt;
  private long timestamp;

  private byte flags;
  // State bit that is set while the user is not hidden.
  private static final byte FIELD_VISIBLE = 0x10;

  // Explicitly shared keys; special keys are filtered out when read.
  private ElementKey[] sharedIds;

  private ElementKey creatorId;

  /**
   * Note the argument order: the constructor takes (key, fileKey) but insert takes (fileKey, key).
   */
  public void addFriend(RootName key, ElementKey fileKey) {
    if (friends == null) {
      friends = new KeyIndexList(key, fileKey);
    } else {
      friends.insert(fileKey, key);
    }
  }

  public void removeFriendEntry(ElementKey fileKey) {
    if (friends != null) {
      friends.remove(fileKey);
      // An emptied list is dropped to null, so getFriendList() == null means "no friends", which
      // hasChild and serializeBody rely on.
      if (friends.isEmpty()) {
        friends = null;
      }
    }
  }

  private KeyIndexList friends;

  private ElementKey[] memberIds;

  // The elements of this user; null when there are none.
  private ArrayList userElements;

  private SharedSession cache;

  /**
   * Construct an empty UserEntity, to be filled by readBody.
   */
  public UserEntity() {
  }

  /**
   * Construct a new UserEntity for the given spec, with a given
   * proxy, creator and key.
   */
  public UserEntity(UserInfo spec, SafeName creatorRef, ElementKey parentKey, PublicKey userKey, AbstractNode tree) {
    super(spec.getRoot(), tree, null, Clock2.getSyncedTime(), false, null);

    // Bound with no parent, using this entity's own key and update time.
    bindParent(null, key(), updatedAt());

    this.account = spec.getAccount();
    this.proxy = creatorRef;
    this.creatorId = parentKey;
    this.group = userKey;

    // No shared ids at the beginning.
    sharedIds = new ElementKey[0];

    // Remember the visibility of the file.
    this.visibility = spec.getVisibility();

    // Mark the timestamps.
    initCreatedAt();

    setTreeContext(new FolderKeys(tree.getTreeContext().getKey(), getCipher(), true));
  }

  @Override
  public void collectInto(Set valueSet) {
  }

  /**
   * Get the account name of the user.
   */
  public SafeName getAccount() {
    return account;
  }

  /**
   * Set whether the user is hidden.
   *
   * @param hidden Whether to hide or show the user.
   */
  public void setHidden(boolean hidden) {
    super.setStateBit(FIELD_VISIBLE, !hidden);
  }

  public boolean isNotHidden() {
    return !hasState(FIELD_VISIBLE);
  }

  public void incrementRevision() {
    ++revision;
  }

  public int getRevision() {
    return revision;
  }

  public void setTimestamp(long time) {
    timestamp = time;
  }

  @Override
  public RootName getParentRef() {
    return getAccount();
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setUserFlags(byte flags) {
    this.flags = flags;
  }

  public byte getUserFlags() {
    return flags;
  }

  public String getNote() {
    return note;
  }

  public void setNote(String note) {
    this.note = note;
  }

  /**
   * Get the visibility of the user, or the default visibility if none
   * is set. The method never returns null.
   */
  public Country getVisibilityOrDefault() {
    return visibility == null ? Country.DEFAULT : visibility;
  }

  public void setVisibility(Country vis) {
    this.visibility = vis;
  }

  public String getGroupName() {
    return getAccount().getName();
  }

  @Override
  public boolean hasChild(boolean editable) {
    // Even with no elements and no friend list, a user still reports a child when it owns the room
    // or has an override there. Not being logged in counts as having no child.
    if ((userElements == null || userElements.isEmpty()) && getFriendList() == null) {
      try {
        ChatRoom room = getChatRoom();
        if (room.getOwnerKey().equals(key())) {
          return true;
        }
        if (room.hasOverride(key())) {
          return true;
        }
      } catch (NotLoggedInException e) {
      }
      return false;
    }

    return true;
  }

  @Override
  public boolean isPublic() {
    return false;
  }

  @Override
  public Collection collectOwnerKeys(HashSet sharedSet) {
    // The key goes into the caller's set and the return value is always null, so callers must read
    // the set.
    sharedSet.add(ElementKey.ROOT_NINE);
    return null;
  }

  @Override
  protected ElementKey[] collectPath(Resolver resolver, int length) {
    return collectKeys(length);
  }

  @Override
  public ElementKey[] collectKeys(int length) {
    // Only slot 0 is filled and the rest stay null. A length of 0 throws
    // ArrayIndexOutOfBoundsException.
    ElementKey[] keyArray = new ElementKey[length];
    keyArray[0] = key();

    return keyArray;
  }

  public boolean tryAdd(Path path) {
    if (friends == null || !friends.hasContent(path)) {
      return false;
    }

    return true;
  }

  public boolean isRemovable() {
    return false;
  }

  @Override
  public boolean isLocked(Resolver resolver) {
    return false;
  }

  /**
   * The room of the entity's tree: the account room (the entity is the top of the tree, its own
   * parent, so the parent is not asked).
   */
  @Override
  public ChatRoom asRoom() throws ElementException {
    return getChatRoom();
  }

  /**
   * The entity is the top of its user's tree (its target is the user itself): the role the items
   * below inherit ends here, at its access level.
   */
  @Override
  public GroupRole getRole() {
    return getAccessLevel();
  }

  @Override
  public GroupRole getAccessLevel() {
    // Only the logged-in user owns its own entry.
    return Services2.getConfig().getUserId().equals(key()) ? GroupRole.OWNER : GroupRole.NONE;
  }

  @Override
  public void onAttach(Resolver resolver) throws ElementSecurityException {
    try {
      // When not logged in, the entity falls back to the public folder key through markUnreadable.
      Undeclared.mayThrow(ElementNotInCacheException.class);
      ChatRoom room = resolveChatRoom(resolver);
      ensurePublicLink(room);
    } catch (NotLoggedInException e) {
      markUnreadable();
    } catch (ElementNotInCacheException e) {
      // A transaction that locked the entity but not the account room: the room is the store's.
      try {
        ensurePublicLink(resolveChatRoom(getStore()));
      } catch (NotLoggedInException e2) {
        markUnreadable();
      }
    }
  }

  @Override
  public boolean isFolder() {
    return false;
  }

  @Override
  public EntryBase findEntry(Resolver resolver) throws SimpleException, DefaultError, ElementSecurityException {
    // Only the owner of the room can fetch the content.
    try {
      ChatRoom room = resolveChatRoom(resolver);
      // Non-owners and callers who are not logged in both get the same SimpleException.
      if (!room.getOwnerKey().equals(key())) {
        throw new SimpleException();
      }
      return room.findEntry(resolver);
    } catch (NotLoggedInException e) {
      throw new SimpleException();
    }
  }

  @Override
  public boolean isShared() {
    return false;
  }

  @Override
  public ArrayList getChildren() {
    // Only the logged-in user gets its own children.
    return Services2.getConfig().getUserId().equals(key()) ? new ArrayList(super.getChildren(true)) : null;
  }

  @Override
  public Link6 createShareLink() {
    return new Link6(key());
  }

  @Override
  public Link6 getPublicLink() {
    return createShareLink();
  }

  @Override
  public EntryBase getEntry(Resolver resolver) throws DefaultError, ElementSecurityException, ElementException {
    try {
      // A SimpleException from loading becomes a ShareEntry for this user. Other exceptions still
      // propagate.
      return super.getEntry(resolver);
    } catch (SimpleException e) {
      // If the folder can't be loaded, a share entry for the user
      // is returned instead.
      return new ShareEntry(this);
    }
  }

  @Override
  public FolderAccess getReadViewBase() {
    return getReadView();
  }

  public Collection getMembers() throws ElementSecurityException, NotLoggedInException, ElementNeverExistedException {
    // The user itself comes first, followed by the elements of its friend info.
    Collection list = new ArrayList();
    // Own key first, even when the friend info is null. Both paths return the same list.
    list.add(key());
    ExtendedItem info = getFriendInfo();
    if (info != null) {
      for (ElementKey userKey : info.getKeys()) {
        list.add(userKey);
      }
      return list;
    }

    return list;
  }

  @Override
  public void checkReadable(Resolver resolver, Key2 key, AccessContext context) throws MultipleElementException,
    ServiceException2 {
    // Check the read permissions of the folder as usual.
    super.checkReadable(resolver, key, context);

    // Every user element must also pass isFolder().
    if (userElements != null) {
      for (ElementKey userFileKey : (ArrayList<ElementKey>) userElements) {
        // Each element is fetched under getOwnerKey(), which is this user's own key. A
        // non-LinkedFolder result throws ClassCastException.
        LinkedFolder subFile = (LinkedFolder) getStore().fetch(null, new KeyPair(getOwnerKey(), userFileKey));
        if (!subFile.isFolder()) {
          throw new ServiceException2(Messages2.getString("Error.UserElement.Public", subFile));
        }
      }
    }
  }

  @Override
  public void checkReadableDeep(Resolver resolver, Key2 key, AccessContext context) throws MultipleElementException,
    ServiceException2 {
    // Check the read permissions of the folder as usual.
    super.checkReadableDeep(resolver, key, context);

    // Every user element must also pass isFolder().
    if (userElements != null) {
      for (ElementKey userFileKey : (ArrayList<ElementKey>) userElements) {
        // Same check as checkReadable, but it goes through lookup instead of fetch.
        LinkedFolder subFile = (LinkedFolder) getStore().fetch(null, new KeyPair(getOwnerKey(), userFileKey), true);
        if (!subFile.isFolder()) {
          throw new ServiceException2(Messages2.getString("Error.UserElement.Public", subFile));
        }
      }
    }
  }

  /**
   * Get a copy of the list of user elements, never null.
   */
  public ArrayList getUserElements() {
    // The clone is shallow: the list is new, but the keys are shared with this entity.
    return userElements == null ? new ArrayList(1) : (ArrayList) userElements.clone();
  }

  /**
   * Get a copy of the member ids, or an empty array if never set.
   */
  public ElementKey[] getMemberIds() {
    return memberIds == null ? new ElementKey[0] : memberIds.clone();
  }

  /**
   * Check whether the given key is one of the user elements.
   */
  public boolean isAllowed(ElementKey key) {
    // This copies the list and scans it linearly on every call.
    return getUserElements().contains(key);
  }

  /**
   * Set the user elements; an empty list is stored as null.
   */
  public void setUserElements(ArrayList value) {
    // The list is kept by reference, not copied. A null value throws NullPointerException. Storing
    // empty as null keeps FIELD_ELEMENTS out of serializeBody and lets hasChild treat the user as
    // empty.
    userElements = value.size() == 0 ? null : value;
  }

  @Override
  public boolean isLoaded() {
    // Once services are up, the session decides freshness. Before that, the folder's own state is
    // used.
    if (Services2.isInitialized()) {
      return getSession().isCurrentFor(this);
    }

    return super.isLoaded();
  }

  private SharedSession getSession() {
    // A session is created lazily and recreated after disposal. Otherwise the existing one is
    // pointed at this entity.
    if (cache == null || cache.isDisposed()) {
      cache = new SharedSession(Services2.getManager().getDispatcher(), this);
    } else {
      cache.updateTo(this);
    }

    return cache;
  }

  @Override
  public void load(Resolver resolver, ClearanceListener listener) {
    if (Services2.isInitialized()) {
      getSession().refresh(this, listener);
    } else {
      // Without services, the listener is told at once that nothing was loaded.
      listener.onComplete(this, false);
    }
  }

  @Override
  public EncryptedSignature getLinkEntry() throws NotLoggedInException {
    ChatRoom room = getChatRoom();
    // Only the room owner gets the room's key cache. Everyone else gets a signature with no
    // signature.
    if (room.getOwnerKey().equals(key())) {
      return room.getKeyCache();
    }

    return new EncryptedSignature(this, (PrivateKey) null);
  }

  @Override
  public void setItemName(Name name) {
  }

  @Override
  public PermissionPropagator getDefinition() {
    return createVisitor();
  }

  public LeafPropagator createVisitor() {
    return new LeafPropagator(this, getFolderData());
  }

  @Override
  public byte[] getHash() {
    // A new array is built on every call, so a caller changing it affects no one else.
    return new byte[] {0xF, 0x12, 0x10, 0x19, 0x1B, 0x1A};
  }

  @Override
  public void ensurePublicLink(Element2 source) throws ElementSecurityException {
    // The source must be a ChatRoom, or a ClassCastException follows. Either path must leave the
    // entity readable.
    ChatRoom room = (ChatRoom) source;
    if (room.getOwnerKey().equals(key())) {
      try {
        getFolderData().decryptWithParentKey(this, room.getTreeContext().getKey());
      } catch (AlreadyUnlockedException e) {
        assert isReadable();
      }
    } else {
      markUnreadable();
    }
    assert isReadable();
  }

  @Override
  public void unlockFrom(Element2 link) throws ElementSecurityException {
    // With a link, the given element must be a UserEntity and this folder is rekeyed with its power key.
    // Without one, its key is copied as is.
    if (link.hasLink()) {
      try {
        getFolderData().decryptWithParentKey(this, ((UserEntity) link).getFolderData().getKey());
      } catch (AlreadyUnlockedException e) {
        assert isReadable();
      }
    } else {
      setKey(link.getCipher());
    }
  }

  public void markUnreadable() throws ElementSecurityException {
    // A readable entity keeps its key. Only an unreadable one is read with the public folder key,
    // the key its data is kept with for other users (the entity's first key, FolderKeys).
    if (!isReadable()) {
      try {
        decryptWith(getFolderData().getPublicFolderKey());
      } catch (AlreadyUnlockedException e) {
        assert isReadable();
      } catch (DecryptionException e) {
        throw new ElementSecurityException(this, e);
      }
    }
  }

  @Override
  public void afterUnlock() {
    if (Services2.isInitialized()) {
      try {
        // Users with an override preload their friend info, without waiting: this runs while
        // the cache stores the entity, and the replies are stored by the same cache. A failure
        // is swallowed and the info stays unloaded.
        if (getChatRoom().hasOverride(key())) {
          // and the contacts this user keeps for the signed-in one (LinkedContact.afterUnlock)
          for (KeyedRecord contact : getChatRoom().getEndpoints(key())) {
            getStore().fetch(new ElementVisitor(null, new AccessGrant(contact.getValue(), key(), contact.getKey())),
                new KeyPair(key(), contact.getKey()), new ElementAdapter());
          }
          getStore().fetch(null, buildFriendKey(), new ElementAdapter());
        }
      } catch (ElementException e) {
        // The friend info stays unloaded.
      }
    }
  }

  /**
   * Same as fetchKeyOrNull().
   */
  public Signature fetchKey() throws PurchaseException, NotLoggedInException {
    return fetchKeyOrNull();
  }

  @Override
  protected ElementMatcher getSource() {
    return null;
  }

  /**
   * If this is the local user, return its key from the room. Otherwise a
   * PurchaseException is thrown.
   */
  public Signature fetchKeyOrNull() throws PurchaseException, NotLoggedInException {
    // Despite the name, a non-owner gets a PurchaseException rather than null.
    ChatRoom room = getChatRoom();
    if (room.getOwnerKey().equals(key())) {
      return room.getKeyCache();
    }
    throw new PurchaseException();
  }

  @Override
  public ElementKey getTargetKey() {
    return Services2.getLevel();
  }

  public long getSize(Resolver resolver) {
    return 0L;
  }

  @Override
  public ElementKey getOwnerKey() {
    return key();
  }

  @Override
  public byte getKind() {
    return 5;
  }

  public PublicKey getPublicKey() {
    return group;
  }

  @Override
  public ElementKey getOwnerRefKey() {
    return Services2.getConfig().getUserId();
  }

  public UserEntity getReadView() {
    return this;
  }

  @Override
  public FolderAccess getWriteViewRef() {
    return getWriteView();
  }

  public UserEntity getWriteView() {
    return this;
  }

  @Override
  public Path getEntryFor(Resolver resolver) {
    return new Path(getAccount());
  }

  @Override
  public Path getEntryDefault() {
    return getEntry();
  }

  @Override
  public Path getEntryShared(boolean forceDirty) {
    return getEntry();
  }

  @Override
  public void addListener(ElementListener listener) {
    listener.onEntry(getEntryFor(null));
  }

  /** An entity read encrypted is opened through the account room (onAttach), not its target. */
  @Override
  public void makeReadable() throws ElementSecurityException, ElementException {
    if (!isReadable()) {
      onAttach(getStore());
    }
  }

  @Override
  public void publish(ElementCallback callback) throws ElementException {
    try {
      onAttach(getStore());
      callback.onElementUpdated(this);
    } catch (ElementException e) {
      callback.onErrorReceived(e);
    }
  }

  /**
   * The profile rule of the logged-in account's room, as getFriendInfo applies it: a user's
   * profile is readable when the user owns the room or has an override in it.
   */
  public ProfilePolicy getPolicy() throws NotLoggedInException {
    final ChatRoom room = getChatRoom();
    return new ProfilePolicy() {
      public boolean isVisibleTo(ElementKey user) {
        return room.getOwnerKey().equals(user) || room.hasOverride(user);
      }
    };
  }

  // Only the owner of the room or a user with an override may read the friend info.
  public ExtendedItem getFriendInfo() throws ElementSecurityException, NotLoggedInException, ElementNeverExistedException {
    ChatRoom room = getChatRoom();
    // getOwnerKey() returns key(), so this is the same owner test used elsewhere.
    if (room.getOwnerKey().equals(getOwnerKey()) || room.hasOverride(key())) {
      return (ExtendedItem) getStore().fetch(null, buildFriendKey());
    }
    throw new ElementSecurityException(buildFriendKey());
  }

  @Override
  public Name getItemName() {
    return getAccount();
  }

  @Override
  public RootName getResolvedRef() {
    return getAccount();
  }

  // The friend info key is made of the user key and the access rights entry tagged 21.
  public KeyPair buildFriendKey() throws ElementNeverExistedException {
    try {
      // A missing entry is logged and raised as ElementNeverExistedException. sneakyThrow passes
      // checked exceptions through unwrapped, although this method declares none.
      ElementKey userId = getAccessRights().getByTag((byte) 21);
      if (userId == null) {
        log.error("Missing friend info key on user " + key());
        throw new ElementNeverExistedException();
      }
      return new KeyPair(key(), userId);
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public ContactList getUserData() {
    // Built once and cached, so it reflects prefix and suffix as they were at the first call.
    if (descriptor == null) {
      descriptor = new ContactList(prefix, suffix);
    }

    return descriptor;
  }

  /**
   * The type bytes of the contacts this user shows to everybody, in list order (the indices a
   * DataMessage wraps the profile's contact list with).
   */
  public byte[] getVisibleTypes() {
    Contact[] shown = getUserData().getContacts();
    byte[] types = new byte[shown.length];
    for (int i = 0; i < shown.length; i++) {
      types[i] = shown[i].getType();
    }
    return types;
  }

  public void setDescriptor(ContactList descriptor) {
    this.descriptor = descriptor;
  }

  /**
   * Get the list of manually shared keys without the special keys.
   * Returns an empty array if no list is set.
   */
  public ElementKey[] getSharedIdsUnion() {
    if (sharedIds == null) {
      return new ElementKey[0];
    }

    // Leave out every special key.
    ElementKey[] keys = sharedIds;
    // If no special key is present, the stored array itself is returned, not a copy. Each removal
    // sizes the target one slot smaller, for example 4 keys with 1 special key gives 3.
    for (ElementKey key : ElementKey.SPECIAL_KEYS) {
      if (ArrayUtils.contains(keys, key)) {
        keys = ArrayUtils.removeItem(keys, key, new ElementKey[keys.length - 1]);
      }
    }

    return keys;
  }

  /**
   * Whether a list of shared ids has been set.
   */
  public boolean hasSharedIds() {
    return sharedIds != null;
  }

  public KeyIndexList getFriendList() {
    return friends;
  }

  public SafeName getProxy() {
    return proxy;
  }

  /**
   * Set the proxy; setting the account itself clears it.
   */
  public void setProxy(SafeName proxy) {
    // The account must be non-null. A proxy equal to the account is stored as null, so FIELD_PROXY
    // is not written.
    if (getAccount().equals(proxy)) {
      this.proxy = null;
    } else {
      this.proxy = proxy;
    }
  }

  /**
   * Set the list of explicitly shared keys from the given collection.
   * Only keys for which isSpecialThirteen() holds are kept.
   */
  public void setSharedIds(Collection info) {
    // Two passes, count then fill, so the collection must yield the same keys in the same order
    // both times. For example, 5 keys with 2 qualifying give an array of 2.
    int count = 0;
    for (Iterator iter = info.iterator(); iter.hasNext();) {
      ElementKey key = (ElementKey) iter.next();
      if (key.isSpecialThirteen()) {
        count++;
      }
    }

    sharedIds = new ElementKey[count];
    int i = 0;
    for (Iterator iter = info.iterator(); iter.hasNext();) {
      ElementKey key = (ElementKey) iter.next();
      if (key.isSpecialThirteen()) {
        sharedIds[i++] = key;
      }
    }
    assert i == sharedIds.length;
  }

  /**
   * Start sharing the given entry, unless this is the logged-in user.
   */
  public void beginSharing(Path entry, Password shPassword, boolean isInherit) {
    // The logged-in user never starts sharing with itself.
    if (!Services2.getConfig().getUserId().equals(key())) {
      getSession().beginSharing(entry, shPassword, isInherit);
    }
  }

  public void addMember(ElementKey key) {
    if (memberIds == null) {
      memberIds = new ElementKey[] {key};
    } else {
      // Duplicates are caught only when assertions are on.
      assert !ArrayUtils.contains(memberIds, key);
      memberIds = ArrayUtils.appendItem(memberIds, key, new ElementKey[memberIds.length + 1]);
    }
  }

  private void initCreatedAt() {
    createdAt = Clock2.getSyncedTime();
  }

  @Override
  public void applyKey(Key2 spec) {
    setKey(getFolderData().getPublicFolderKey());
  }

  @Override
  public void collectSubnodes(Set match) {
    registerWatcher(match);
  }

  @Override
  public void registerWatcher(Set match) {
    match.add(getRef());
  }

  /**
   * Takes the key off the member list.
   */
  public void revoke(ElementKey key) {
    removeMember(key);
  }

  public boolean isAssigned(ElementKey key) {
    return memberIds != null && ArrayUtils.contains(memberIds, key);
  }

  /**
   * Notices in this user's name are signed with its link entry.
   */
  public Signature getDefaultKey() throws NotLoggedInException {
    return getLinkEntry();
  }

  // Returns false when the key was not a member.
  public boolean removeMember(ElementKey key) {
    if (memberIds != null && memberIds.length > 0) {
      int length = memberIds.length;
      // An unchanged length means the key was absent, for example 3 members, absent key, still 3
      // gives false. A null result counts as removed.
      memberIds = ArrayUtils.removeItemOrNull(memberIds, key, new ElementKey[memberIds.length - 1]);
      if (memberIds != null && length == memberIds.length) {
        return false;
      }
      return true;
    }
    return false;
  }

  public Signature getLinkSignature() throws NotLoggedInException {
    return getLinkEntry();
  }

  public UserEntity copyUser() {
    // userElements, friends and descriptor get their own copies so edits to the copy stay off this
    // entity. The elements list itself is copied shallowly.
    UserEntity copy = (UserEntity) super.copyFolder();
    if (userElements != null) {
      copy.userElements = (ArrayList) userElements.clone();
    }
    if (friends != null) {
      copy.friends = friends.copyList();
    }
    if (descriptor != null) {
      copy.descriptor = descriptor.copy();
    }
    return copy;
  }

  @Override
  public short getType() {
    return 3;
  }

  @Override
  public int readBody(ByteBuffer in) {
    int p3 = super.readBody(in);
    // The count is a signed byte, so at most 127 fields are read. Fields may arrive in any order
    // and are matched by their int tag.
    byte p3length = in.get();
    for (int i = 0; i < p3length; i++) {
      int nullMark = Codec2.readChunkLength(in);
      int p3type = in.getInt();
      int startPosition = in.position();
      switch (p3type) {
        case FIELD_CREATED_AT: {
          createdAt = Codec2.readLong(in);
          break;
        }
        case FIELD_ACCOUNT: {
          account = SafeName.read(in);
          break;
        }
        case FIELD_GROUP: {
          group = PublicKey.fromBytes(in);
          break;
        }
        case FIELD_TIMESTAMP: {
          timestamp = Codec2.readLong(in);
          break;
        }
        case FIELD_COMPLETE: {
          flags = Codec2.readByte(in);
          break;
        }
        case FIELD_FRIENDS: {
          friends = KeyIndexList.readFrom(in);
          break;
        }
        case FIELD_MEMBERIDS: {
          int size = Codec2.readCount(in);
          memberIds = new ElementKey[size];
          for (int iter = 0; iter < size; iter++) {
            ElementKey key = ElementKey.read(in);
            memberIds[iter] = key;
          }
          break;
        }
        case FIELD_OPTIONS: {
          descriptor = ContactList.read(in);
          break;
        }
        case FIELD_REVISION: {
          revision = Codec2.readInt(in);
          break;
        }
        case FIELD_PROXY: {
          proxy = SafeName.read(in);
          break;
        }
        case FIELD_PREFIX: {
          prefix = Codec2.readString(in);
          break;
        }
        case FIELD_NOTE: {
          note = Codec2.readString(in);
          break;
        }
        case FIELD_SUFFIX: {
          suffix = Codec2.readString(in);
          break;
        }
        case FIELD_ELEMENTS: {
          int size = Codec2.readCount(in);
          userElements = new ArrayList(Codec2.listCapacity(size, in));
          for (int iter = 0; iter < size; iter++) {
            ElementKey key = ElementKey.read(in);
            userElements.add(key);
          }
          break;
        }
        case FIELD_VISIBILITY: {
          visibility = Country.read(in);
          break;
        }
        case FIELD_SHARED: {
          int size = Codec2.readCount(in);
          sharedIds = new ElementKey[size];
          for (int iter = 0; iter < size; iter++) {
            ElementKey key = ElementKey.read(in);
            sharedIds[iter] = key;
          }
          break;
        }
        case FIELD_CREATOR: {
          creatorId = ElementKey.read(in);
          break;
        }
        default: {
          addChunk(in, nullMark, p3type, p3);
        }
      }
      // Runs after every field, known or unknown, with the position where that field's payload
      // began.
      skipChunkRemainder(in, startPosition, nullMark, p3type);
    }
    // One level more than the superclass, matching serializeBody's desc + 1.
    return p3 + 1;
  }

  @Override
  public int serializeBody(ByteBuffer dst, ByteBuffer dos) {
    // Fields are split between dst (counted in p3count) and dos (counted in msgednesLength). A new
    // field must bump the counter of the buffer it goes to.
    int desc = super.serializeBody(dst, dos);

    byte p3count = 0;
    byte msgednesLength = 0;
    int pos3 = writePlaceholder(dst);
    int parameterBlockPosition2 = writePlaceholder(dos);
    if (creatorId != null) {
      p3count++;
      int saveposition = writeHeaderPlaceholder(dst, FIELD_CREATOR);
      creatorId.toBytes(dst);
      patchLength(dst, saveposition);
    }
    if (memberIds != null) {
      msgednesLength++;
      int saveposition = writeHeaderPlaceholder(dos, FIELD_MEMBERIDS);
      Codec2.writeCount(memberIds.length, dos);
      for (ElementKey key : memberIds) {
        key.toBytes(dos);
      }
      patchLength(dos, saveposition);
    }
    // Timestamp, flags, createdAt and revision are always written. The other fields only when
    // non-null.
    msgednesLength++;
    int saveposition = writeHeaderPlaceholder(dos, FIELD_TIMESTAMP);
    Codec2.writeLong(timestamp, dos);
    patchLength(dos, saveposition);
    if (descriptor != null) {
      msgednesLength++;
      saveposition = writeHeaderPlaceholder(dos, FIELD_OPTIONS);
      descriptor.toBytes(dos);
      patchLength(dos, saveposition);
    }
    if (visibility != null) {
      p3count++;
      saveposition = writeHeaderPlaceholder(dst, FIELD_VISIBILITY);
      visibility.toBytes(dst);
      patchLength(dst, saveposition);
    }
    if (proxy != null) {
      msgednesLength++;
      saveposition = writeHeaderPlaceholder(dos, FIELD_PROXY);
      proxy.toBytes(dos);
      patchLength(dos, saveposition);
    }
    msgednesLength++;
    saveposition = writeHeaderPlaceholder(dos, FIELD_COMPLETE);
    Codec2.writeByte(flags, dos);
    patchLength(dos, saveposition);
    if (sharedIds != null) {
      msgednesLength++;
      saveposition = writeHeaderPlaceholder(dos, FIELD_SHARED);
      Codec2.writeCount(sharedIds.length, dos);
      for (ElementKey key : sharedIds) {
        key.toBytes(dos);
      }
      patchLength(dos, saveposition);
    }
    if (note != null) {
      msgednesLength++;
      saveposition = writeHeaderPlaceholder(dos, FIELD_NOTE);
      Codec2.writeString(note, dos);
      patchLength(dos, saveposition);
    }
    msgednesLength++;
    saveposition = writeHeaderPlaceholder(dos, FIELD_CREATED_AT);
    Codec2.writeLong(createdAt, dos);
    patchLength(dos, saveposition);
    if (account != null) {
      p3count++;
      saveposition = writeHeaderPlaceholder(dst, FIELD_ACCOUNT);
      account.toBytes(dst);
      patchLength(dst, saveposition);
    }
    if (friends != null) {
      p3count++;
      saveposition = writeHeaderPlaceholder(dst, FIELD_FRIENDS);
      friends.toBytes(dst);
      patchLength(dst, saveposition);
    }
    if (prefix != null) {
      msgednesLength++;
      saveposition = writeHeaderPlaceholder(dos, FIELD_PREFIX);
      Codec2.writeString(prefix, dos);
      patchLength(dos, saveposition);
    }
    if (userElements != null) {
      p3count++;
      saveposition = writeHeaderPlaceholder(dst, FIELD_ELEMENTS);
      int countdown = userElements.size();
      Codec2.writeCount(countdown, dst);
      for (ElementKey key : (ArrayList<ElementKey>) userElements) {
        key.toBytes(dst);
        countdown--;
      }
      // Confirms that the number of keys written matches the count written before them.
      assert countdown == 0;
      patchLength(dst, saveposition);
    }
    if (group != null) {
      p3count++;
      saveposition = writeHeaderPlaceholder(dst, FIELD_GROUP);
      group.toBytes(dst);
      patchLength(dst, saveposition);
    }
    if (suffix != null) {
      msgednesLength++;
      saveposition = writeHeaderPlaceholder(dos, FIELD_SUFFIX);
      Codec2.writeString(suffix, dos);
      patchLength(dos, saveposition);
    }
    msgednesLength++;
    saveposition = writeHeaderPlaceholder(dos, FIELD_REVISION);
    Codec2.writeInt(revision, dos);
    patchLength(dos, saveposition);
    // Headers are written last, because the counts are only known after all fields.
    writeLevels(dst, p3count, pos3, desc);
    writeEntries(dos, msgednesLength, parameterBlockPosition2, desc);
    return desc + 1;
  }

  @Override
  public LinkedFolder copyFolder() {
    return copyUser();
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  static final int FIELD_CREATOR = -275887980;
  static final int FIELD_MEMBERIDS = 1474622883;
  static final int FIELD_TIMESTAMP = -1209078547;
  static final int FIELD_OPTIONS = -567451565;
  static final int FIELD_VISIBILITY = 957831062;
  static final int FIELD_COMPLETE = -1249512767;
  static final int FIELD_SHARED = -1237460524;
  static final int FIELD_NOTE = -485371922;
  static final int FIELD_CREATED_AT = 1350872230;
  static final int FIELD_ACCOUNT = 3373707;
  static final int FIELD_FRIENDS = 1975925418;
  static final int FIELD_PREFIX = -1104297293;
  static final int FIELD_ELEMENTS = 581992220;
  static final int FIELD_GROUP = 1446899510;
  static final int FIELD_SUFFIX = -867516440;
  static final int FIELD_REVISION = -1794460371;
  static final int FIELD_PROXY = 1330852282;
}
