/*
 * Holds a chat room's keys, membership and access data, and answers membership and endpoint
 * queries in one of two modes. Before any state is loaded, the answers come from the member store
 * and the access-rights children. Once memberAcl is set (by the constructor, loadState or
 * readBody), the answers come from that ACL, plus any permission overwrites. Members, invites,
 * overwrites and roles sit in lazily created collections that may be null, so every reader checks
 * for null first. readBody and serializeBody move each non-null field as a length-prefixed chunk
 * tagged by an int id, with only the status written to the fixed part.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChatRoom extends AbstractNode implements ActionContext {
    private static final Logger log = LoggerFactory.getLogger(ChatRoom.class);


    /**
     * The owner's private key, read and written as its own chunk; getKeyCache pairs it with the
     * owner key.
     */
    private PrivateKey privateKey;
    /**
     * 3 means active (isActive, markActive); the constructor starts at 3, and a no-arg instance
     * starts at 0 until readBody reads the status.
     */
    private byte status;
    /**
     * Grants table used for every endpoint and override lookup while no state is loaded, and for
     * default ACL entries afterwards.
     */
    private KeyedElementTable memberStore;
    /**
     * When set, this replaces the inherited owner key in getOwnerKey, and so in every lookup keyed
     * on the owner.
     */
    private ElementKey localId;
    private ElementKey joinId;

    private String label;

    @Override
    public LoginNode getTreeContext() {
        return (LoginNode)super.getTreeContext();
    }

    @Override
    public GroupRole getAccessLevel() {
        // A readable room gives full owner rights; an unreadable one gives none.
        return isReadable() ? GroupRole.OWNER : GroupRole.NONE;
    }

    /**
     * The room is where its elements' rights start (its contacts, categories, members): the role
     * is its access level, as for the user's entity.
     */
    @Override
    public GroupRole getRole() {
        return getAccessLevel();
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String s) {
        label = s;
    }





    private ElementKey inviteCode;

    /**
     * KeyGrant objects; findInvite and clearInvites match them on their owner key.
     */
    private ArrayList pendingInvites;


    /**
     * Member id to Membership, package-visible so RoomSync can walk it directly.
     */
    HashMap members;

    /**
     * Member id to AccessGrant, kept as null rather than empty (see loadState and removeMember) so
     * getEndpoints can test for null alone.
     */
    private HashMap permissionOverwrites;

    /**
     * User ids whose sync task has already been queued; scheduleSync uses it to avoid queuing a
     * second one.
     */
    private HashSet pendingSyncs;

    public boolean hasAnyMembers() {
        // True as soon as either collection exists, even if it has since been emptied, because
        // clearInvites and removeMember do not null them.
        return pendingInvites != null || members != null;
    }

    public int getMemberCount() {
        int len = pendingInvites == null ? 0 : pendingInvites.size();
        // Example: 2 pending invites and 3 members give 5; with both collections null the result
        // is 0.
        return members == null ? len : len + members.size();
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    private transient EncryptedSignature keyCache;

    /**
     * Built once, on first call, from the owner key and privateKey as they are then; transient, so
     * it is not serialized and is rebuilt after reading.
     */
    public EncryptedSignature getKeyCache() {
        if (keyCache == null) {
            keyCache = new EncryptedSignature(getOwnerKey(), privateKey);
        }
        return keyCache;
    }

    public KeyedElementTable getMemberStore() {
        return memberStore;
    }

    public AccessGrant findMember(ElementKey owner, ElementKey target) {
        // Null both when there is no member store and when the store has no grant for this owner
        // and target pair.
        return memberStore == null ? null : memberStore.findGrant(owner, target);
    }


    @Override
    public ArrayList getChildren() {
        return null;
    }

    @Override
    public ElementKey getTargetKey() {
        return null;
    }

    // a locally assigned id takes precedence over the inherited one
    @Override
    public ElementKey getOwnerKey() {
        return localId == null ? super.getOwnerKey() : localId;
    }

    public KeyGrant findInvite(ElementKey keyId) {

        if (pendingInvites != null) {
            // Linear scan that returns the first invite owned by keyId; later duplicates are not
            // looked at.
            for (Object pendingInvite : pendingInvites) {
                KeyGrant invite = (KeyGrant) pendingInvite;
                if (invite.getOwnerKey().equals(keyId)) {
                    return (invite);
                }
            }
        }

        return (null);
    }

    @Override
    public LinkedFolder getDefaultParent() {
        return null;
    }

    @Override
    public boolean hasChild(boolean deep) {
        return true;
    }

    @Override
    public byte[] getHash() {
        return new byte[] {11, 12, 13};
    }

    @Override
    public List getAllMemberIds(boolean deep, byte... childTypes) {
        // getMemberIds builds a fresh list on each call, so appending here does not change the
        // room.
        ArrayList ret = getMemberIds();
        ret.addAll(collectMemberIds());
        return ((ret));
    }

    @Override
    public boolean isFrozen() {
        return false;
    }

    @Override
    public boolean isDeleted2() {
        return false;
    }

    public Membership getMember(ElementKey id) {
        return members == null ? null : (Membership) members.get(id);
    }

    public Membership removeMember(ElementKey id) {
        if (members == null) {
            return (null);
        }
        // A member's overwrite goes with it, and the map returns to null once empty. When members
        // is null the method returns before this point, so overwrites are left as they are.
        if (permissionOverwrites != null) {
            permissionOverwrites.remove(id);
            if (permissionOverwrites.isEmpty()) {
                permissionOverwrites = null;
            }
        }
        return (Membership) members.remove(id);
    }

    public void addMember(ElementKey uid, Membership member) {
        if (members == null) {
            members = new HashMap();
        }
        // The id is registered as an access-rights child before the Membership is stored, so the
        // two stay in step on success.
        getAccessRights().addChild(uid);
        members.put(uid, member);
    }

    @Override
    public boolean hasLink() {
        return isReadable();
    }

    public void clearInvites(ElementKey elementKey) {
        if (pendingInvites == null) {
            return;
        }

        KeyGrant invite = findInvite(elementKey);
        // Each pass rescans from the start until no invite owned by elementKey remains, so every
        // duplicate is removed.
        while (invite != null) {
            pendingInvites.remove(invite);
            invite = findInvite(elementKey);
        }
    }

    public boolean hasState() {
        return memberAcl != null;
    }

    public void setFlag64() {
        setFlagBit((byte) 64, true);
    }

    /**
     * Marks the room as changed, so the next write stores it again (as LinkedFolder.markDirty).
     */
    public void markDirty() {
        setStateBit((byte) 1, true);
    }

    /**
     * Synchronized so that lazy creation of the set and the add are atomic. The task is queued
     * only when add returns true, so repeat calls for an id already in the set queue nothing.
     */
    public synchronized void scheduleSync(ElementKey userId) {
        if (pendingSyncs == null) {
            pendingSyncs = new HashSet();
        }
        final boolean added = pendingSyncs.add(userId);
        if (added) {
            Services2.getConfig().getTaskQueue().onLeave(new RoomSync(this, userId), getKeyCache());
        }
    }

    public KeyedRecord[] getEndpoints(ElementKey target) {
        if (hasState()) {
            // The owner's endpoints are the ACL's base records followed by one record per
            // overwrite. Example: 2 base records and 3 overwrites give an array of 5, with the
            // overwrites at indexes 2 to 4 in the HashMap's iteration order.
            if (target.equals(getOwnerKey())) {
                KeyedRecord[] baseRecords = memberAcl.getRecords();
                if (permissionOverwrites != null) {
                    KeyedRecord[] endpoints = new KeyedRecord[baseRecords.length + permissionOverwrites.size()];
                    System.arraycopy(baseRecords, 0, endpoints, 0, baseRecords.length);
                    int offset = baseRecords.length;
                    for (Object o : permissionOverwrites.values()) {
                        AccessGrant grant = (AccessGrant) o;
                        endpoints[offset++] = new KeyedRecord(grant.getOwnerKey(), grant.getCryptoKey());
                    }
                    return endpoints;
                }
                return baseRecords;
            }
            // For any other target, no ACL entry gives null, a secondary record gives that one
            // record alone, and a default entry falls back to the member store.
            AclEntry2 entry = memberAcl.findEntry(target);
            if (entry == null) {
                return null;
            }
            if (entry.getSecondary() != null) {
                return new KeyedRecord[]{entry.getSecondary()};
            }
            if (entry.isDefault()) {
                return memberStore.getAccessEntries(target);
            }
            return null;
        } else {
            // Without state this needs a non-null memberStore.
            return memberStore.getAccessEntries(target);
        }
    }

    /**
     * Precondition: no state is loaded yet. If the member store has no direct grant for the owner,
     * an AllFriendsElement is created, handed to out, and its key and cipher used as the owner grant.
     */
    public void loadState(HashMap overwites, ExtrasHolder out) {
        assert !hasState();
        KeyedRecord ourGrant = memberStore.findDirectGrant(getOwnerKey());
        if (ourGrant == null) {
            AllFriendsElement allFriends = new AllFriendsElement(getOwnerKey(), getRegistry());
            out.addExtra(allFriends);
            ourGrant = allFriends.toEvent();
        }

        memberAcl = new ItemList(ourGrant);
        // The caller's map is kept by reference, not copied. An empty map becomes null, which
        // keeps the null-means-none rule.
        permissionOverwrites = overwites.isEmpty() ? null : overwites;
    }









    /**
     * Null until state exists; hasState and most access queries branch on it, and RoomSync reads
     * it directly.
     */
    ItemList memberAcl;


    public ItemList getState() {
        return memberAcl;
    }




    /**
     * The owner key always comes first, and the capacity leaves room for it on top of the remote
     * ids.
     */
    public ArrayList getMemberIds() {
        Collection others = getRemoteIds();
        ArrayList ret = new ArrayList(others.size() + 1);
        ret.add(getOwnerKey());
        ret.addAll(others);
        return ret;
    }

    public Collection getMemberRefs() {
        Collection ret = getMemberIds();
        ArrayList refs = new ArrayList(ret.size());
        for (Object aRet : ret) {
            // Each id is wrapped in a single-key KeyPair.
            refs.add(new KeyPair((ElementKey) aRet));
        }
        return refs;
    }

    public Collection getRemoteIds() {
        if (hasState()) {
            return memberAcl.getMemberKeys();
        } else {
            // Without state, the remote ids are the access-rights children tagged 11, minus the
            // owner key. Only the first occurrence of the owner key is removed.
            List ids = new ArrayList(getAccessRights().listByTags((byte) 11));
            ids.remove(getOwnerKey());
            return ids;
        }
    }

    public KeyedRecord getSelfEndpoint() {
        if (memberAcl == null) {
            // Before state exists, the room's own endpoint is the owner's direct grant in the
            // member store.
            return memberStore.findDirectGrant(getOwnerKey());
        }
        return memberAcl.getSelfEndpoint();
    }

    @Override
    public Collection collectOwnerKeys(HashSet deps) {
        return null;
    }





    @Override
    public void load(Resolver consumer, ClearanceListener store) {
        assert false;
    }

    @Override
    public boolean isLoaded() {
        return true;
    }

    public boolean hasAccess(ElementKey id) {
        if (hasState()) {
            return memberAcl.hasAccess(id);
        } else {
            // Without state, the owner never counts as having access, even though it is an
            // access-rights child.
            return !id.equals(getOwnerKey()) && getAccessRights().contains(id);
        }
    }

    public boolean hasOverride(ElementKey id) {
        if (hasState()) {
            AclEntry2 entry = memberAcl.findEntry(id);
            if (entry == null) {
                return false;
            }
            // An override is a secondary record, or a default entry that has its own grants in the
            // member store.
            if (entry.hasSecondary()) {
                return true;
            }
            if (entry.isDefault()) {
                return getMemberStore().getGrants(id) != null;
            }
            return false;
        } else {
            return hasAccess(id) && getMemberStore().getGrants(id) != null;
        }
    }

    public boolean isRestricted(ElementKey member) {
        if (hasState()) {
            AclEntry2 entry = memberAcl.findEntry(member);
            // With state, any ACL entry without a secondary record counts as restricted, default
            // or not.
            return entry != null && !entry.hasSecondary();
        } else {
            // Without state, restricted means the member has access but no grants of its own,
            // which is the opposite of hasOverride's test.
            return hasAccess(member) && getMemberStore().getGrants(member) == null;
        }
    }

    public void moveMember(ElementKey id) throws ItemException {
        // The move starts only for ids the room knows, either through its access rights or through
        // an invite or membership.
        if (getAccessRights().contains(id) || isKnown(id)) {
            new MoveAction(this, id).watch();
        }
    }

    public void sendTargetList(ElementKey id) {
        if (hasAccess(id)) {
            try {
                // Only members with access get the list. A failure to build it is logged and not
                // passed on.
                new TargetListMessage(getReadView(), id).watch();
            } catch (ElementException e) {
                log.error("", e);
            }
        }
    }

    public boolean isEligible(ElementKey userId) {
        // The child tagged 10 holds the password category key. Without it no user is eligible;
        // with it, eligibility means the fetched category has a password for userId.
        ElementKey id = getAccessRights().getByTag((byte) 10);
        if (id == null) return false;

        PasswordCategory ph = (PasswordCategory) getStore().fetch(this, new KeyPair(getOwnerKey(), id), true);
        return ph.getPassword(userId) != null;
    }

    public ElementKey[] getInviters() {
        ArrayList ret = new ArrayList();
        if (members != null) {
            for (Object o1 : members.values()) {
                Membership member = (Membership) o1;
                // Collects the target keys of members whose role allows inviting. The result is an
                // empty array when there are no members.
                if (member.getRole().allows(Permission.INVITE_MEMBERS))
                    ret.add(member.getTargetKey());
            }
        }

        return (ElementKey[]) ret.toArray(new ElementKey[ret.size()]);
    }

    @Override
    public void addListener(ElementListener listener) {
        // The listener gets the current entry once, right away; the shown code does not keep the
        // listener.
        listener.onEntry(getEntryFor(null));
    }

    @Override
    public PermissionPropagator getDefinition() {
        throw new DataException();
    }

    @Override
    public byte getKind() {
        return 11;
    }

    @Override
    public RootName getResolvedRef() {
        return RootName.root;
    }

    @Override
    public void collectSubnodes(Set dum) {
        dum.add(new KeyPair(getOwnerKey()));
    }

    @Override
    public ElementKey findKey(Resolver go, Set visited, Set dummies) {
        throw new DataException();
    }

    @Override
    protected EntryBase findEntry(Resolver go) {
        // The entry is built on the cached signature, which is created on first use.
        return new FileEntry(getKeyCache());
    }

    @Override
    protected Key2 buildInfo(Resolver go) {
        throw new DataException();
    }

    @Override
    public void publish(ElementCallback cb) throws ElementException {
        try {
            // onAttach loads the session before the callback hears of the update. A security
            // failure goes to the callback instead of being thrown.
            onAttach(getStore());
            cb.onElementUpdated(this);
        } catch (ElementSecurityException e) {
            cb.onErrorReceived(e);
        }
    }

    @Override
    public ChatRoom copy() {
        try {
            return (ChatRoom) super.copy();
        } catch (ElementDeletedException e) {
            throw new StoreException2(e);
        }
    }

    public ElementKey getInviteCode() {
        return inviteCode;
    }

    public void clearInviteCode() {
        inviteCode = null;
    }

    public boolean isActive() throws ItemException {
        return status == 3;
    }

    public void markActive() {
        status = 3;
    }

    @Override
    public void ensurePublicLink(Element2 response) {
        throw new DataException();
    }




    @Override
    public void onAttach(Resolver container) throws ElementSecurityException {
        try {
            // Already being unlocked is expected here and only asserted to mean the room is
            // readable.
            getTreeContext().loadSession(this);
        } catch (AlreadyUnlockedException e) {
            assert isReadable();
        }
    }

    @Override
    public void afterUnlock() {
        LoginNode pr = getTreeContext();
        // The cipher is applied only when the login node has no key yet, so repeat calls do
        // nothing. Both checked failures are rethrown as StoreException2.
        if (pr.getKey() == null) {
            try {
                pr.applyKey(this, getCipher());
                assert pr.getKey() != null;
            } catch (ElementSecurityException e) {
                throw new StoreException2(e);
            } catch (AlreadyUnlockedException e) {
                throw new StoreException2(e);
            }
        }
    }

    @Override
    public UserEntity getWriteView() {
        return (UserEntity) super.getWriteView();
    }

    @Override
    public UserEntity getReadView() {
        return (UserEntity) super.getReadView();
    }

    @Override
    public ChatRoom copyItem() {
        // The HashMap and ArrayList clones are shallow, so the copy gets its own containers but
        // shares the Membership, KeyGrant and AccessGrant objects. The store, ACL and roles are
        // copied through their own copy methods.
        ChatRoom ret = (ChatRoom) super.copyItem();
        ret.memberStore = memberStore == null ? null : memberStore.copyWith(ret);
        ret.memberAcl = memberAcl == null ? null : memberAcl.copyState();
        ret.roles = roles == null ? null : roles.copyMap();
        ret.pendingInvites = pendingInvites == null ? null : (ArrayList) pendingInvites.clone();
        ret.members = members == null ? null : (HashMap) members.clone();
        ret.permissionOverwrites = permissionOverwrites == null ? null : (HashMap) permissionOverwrites.clone();
        return ret;
    }

    @Override
    public ElementKey resolveOwner(ElementKey source) {
        return source;
    }

    @Override
    public void process(Element2 dr) throws ElementSecurityException {
        // Read as (this has a link and dr lacks one) or dr is unreadable. Example: a readable dr
        // that already has a link is left alone.
        if (hasLink() && !dr.hasLink() || !dr.isReadable()) {
            dr.ensurePublicLink(this);
        }
    }


    public void updateInfo(String name, String description) {
        LoginNode state = getTreeContext();
        // Name and description are passed to the login node together with this room's cipher.
        state.init(name, description, getCipher());
    }

    public void storeItem(Key2 login) throws ElementSecurityException, AlreadyUnlockedException {
        getTreeContext().loginWithKey(this, login);
    }

    public Key2 loadItem(String login, String password) throws ElementSecurityException, AlreadyUnlockedException {
        return getTreeContext().login(this, login, password);
    }

    @Override
    public Path getEntryFor(Resolver go) {
        return new Path();
    }

    @Override
    public Path getEntryShared(boolean isFinal) {
        return getEntry();
    }

    @Override
    public Path getEntryDefault() {
        return getEntry();
    }

    /**
     * Container-type keys from the access rights come first, those of the groups the account still
     * holds as a member: a group left (MoveAction, the leave and an administrator's delete) keeps
     * its key in the access rights but loses its membership and invites, so it is no longer
     * listed. Invite owners and member ids are added only when not already present, so this
     * collection holds no duplicates.
     */
    public Collection collectMemberIds() {
        CompositeCollection grants = new CompositeCollection();
        for (Object key : getAccessRights().listByTags(TypeCodes.containerTypes)) {
            // Container keys are kept only when they are also keys in members.
            if (members != null && members.containsKey(key)) {
                grants.add(key);
            }
        }

        if (pendingInvites != null) {
            for (Object pendingInvite : pendingInvites) {
                KeyGrant invite = (KeyGrant) pendingInvite;
                if (!grants.contains(invite.getOwnerKey())) {
                    grants.add(invite.getOwnerKey());
                }
            }
        }

        // Member ids not added through the first pass are appended here, after the invite owners.
        if (members != null) {
            for (Object o : members.keySet()) {
                ElementKey memberId = (ElementKey) o;
                if (!grants.contains(memberId)) {
                    grants.add(memberId);
                }
            }
        }

        return grants;
    }



    @Override
    public ElementKey[] collectKeys(int len) {
        return new ElementKey[(len - 1)];
    }

    @Override
    public ItemNode runWith(KeyMatcher proposal) {
        throw new RuntimeException();
    }

    @Override
    public ChatRoom asRoom() {
        return this;
    }

    @Override
    public boolean isPublic() {
        return false;
    }

    @Override
    public boolean isShared() {
        return false;
    }

    public boolean isKnown(ElementKey currentUser) throws ItemException {
        // A user is known through either a pending invite or a membership.
        return findInvite(currentUser) != null || getMember(currentUser) != null;
    }

    /**
     * The quota of the account this room belongs to: the access control of its owner's root node,
     * as the storage pages read it (StoragePreferencesPage, ShowQuotaCommand).
     */
    public Quota getIndexInfo() {
        // The cast expects the item reference for the owner key to be a SecuredEntry.
        return ((SecuredEntry) ItemManager.getInstance().getItemRef(new KeyPair(getOwnerKey()))).getAccessControl().getQuota();
    }

    public boolean checkPermissions(ElementKey[] perms) {
        return (Services2.getManager().getSharingState().canAccess(this, perms));
    }

    /**
     * Role id to PrivateKey; null until the first putRole, and getRoles then returns an empty
     * list.
     */
    private EntryMap roles;




    public PrivateKey getRole(ElementKey role) {
        return roles == null ? null : roles.get(role);
    }

    public Collection getRoles() {
        return roles == null ? Collections.emptyList() : roles.keys();
    }

    public boolean hasRole(ElementKey roleId) {
        return roles != null && roles.remove(roleId);
    }

    public void putRole(ElementKey roleId, PrivateKey role) {
        // Created on first use, so a room that never had roles keeps the field null.
        if (roles == null) {
            roles = new EntryMap();
        }
        roles.put(roleId, role);
    }

    @Override
    public short getType() {
        return 4;
    }




    public ChatRoom(ExtrasHolder extras, ElementKey code, String password, String info, ElementKey origin, ElementKey id, long expires, PrivateKey ownerKey, KeyedRecord deskKey, SourceProvider sourceProvider) {
        // The base element is set up first, so the later getCipher calls have what they need.
        super(id, origin, expires, sourceProvider);
        privateKey = ownerKey;
        inviteCode = code;
        status = 3;
        // The desk key becomes the ACL seed, so a newly built room has state from the start.
        memberAcl = new ItemList(deskKey);
        roles = new EntryMap();
        setTreeContext(new LoginNode(password, info, getCipher()));
        // The room id goes to the front of the access-rights children.
        getAccessRights().insertChild(id, 0);
        PasswordCategory ph = new PasswordCategory(this);
        getAccessRights().addChild(ph.key());
        // The new password category's key becomes an access-rights child, and the category itself
        // is handed to extras for the caller to keep.
        extras.addExtra(ph);
    }

    /**
     * Leaves every field null or zero; readBody fills them afterwards.
     */
    public ChatRoom() {
    }

    /**
     * Each field is a length, an int id, then its payload; skipChunkRemainder moves past the field
     * whatever the case read, and unknown ids go to addChunk.
     */
    @Override
    public int readBody(ByteBuffer buf) {
        int pos = super.readBody(buf);

        // The field count is a single byte.
        byte ct = buf.get();      //field count
        for (int i = 0; i < ct; i++) {
            int l = Codec2.readChunkLength(buf);     //field length
            int id = buf.getInt();
            // The chunk start is recorded so that skipChunkRemainder can move to start plus l,
            // however much a case actually read.
            int start = buf.position();
            switch (id) {
                case -1876070948:
                    privateKey = PrivateKey.fromBytes(buf);
                    break;
                case 1402172253:
                    // Each collection is sized from its count before its items are read.
                    int listLen = Codec2.readCount(buf);
                    pendingInvites = new ArrayList(listLen);
                    for (int j = 0; j < listLen; j++) {
                        KeyGrant elem = KeyGrant.fromBuffer(buf);
                        pendingInvites.add(elem);
                    }
                    break;
                case 106164915:
                    localId = ElementKey.read(buf);
                    break;
                case -1152064864:
                    int mapSize = Codec2.readCount(buf);
                    members = new HashMap(mapSize);
                    for (int j = 0; j < mapSize; j++) {
                        ElementKey uid = ElementKey.read(buf);
                        Membership role = (Membership) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buf);
                        members.put(uid, role);
                    }
                    break;
                case 2047171145:
                    memberAcl = ItemList.fromBuffer(buf);
                    break;
                case 2101180683:
                    joinId = ElementKey.read(buf);
                    break;
                case -87900783:
                    roles = (EntryMap) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buf);
                    break;
                case 1960031167:
                    inviteCode = ElementKey.read(buf);
                    break;
                case -1585733305:
                    memberStore = (KeyedElementTable) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buf);
                    break;
                case 1959128368:
                    status = Codec2.readByte(buf);
                    break;
                case 1053798799:
                    int count = Codec2.readCount(buf);
                    permissionOverwrites = new HashMap(count);
                    for (int j = 0; j < count; j++) {
                        ElementKey keyId = ElementKey.read(buf);
                        AccessGrant e = AccessGrant.readGrant(buf);
                        permissionOverwrites.put(keyId, e);
                    }
                    break;
                case 739029515:
                    label = Codec2.readString(buf);
                    break;
                default:
                    // An unrecognised id is handed to addChunk with its length.
                    addChunk(buf, l, id, pos);
            }
            skipChunkRemainder(buf, start, l, id);
        }
        // Adds one to the base position, matching the return value of serializeBody.
        return pos + 1;
    }

    @Override
    public int serializeBody(ByteBuffer out, ByteBuffer fields) {
        // Two buffers are written: out gets the fixed part, which is only the status, and fields
        // gets the optional chunks. Placeholders for both field counts are reserved first and
        // filled in by writeLevels at the end.
        int pos = super.serializeBody(out, fields);
        int outCount = 0;
        byte fieldsCount = 0;
        int tablePos = writePlaceholder(out);
        int outPos = writePlaceholder(fields);

        // Each optional field is written only when non-null, so readBody leaves absent fields
        // null. The header placeholder gets its length from patchLength once the payload has been
        // written.
        if (joinId != null) {
            fieldsCount++;
            int p = writeHeaderPlaceholder(fields, 2101180683);
            joinId.toBytes(fields);
            patchLength(fields, p);
        }

        if (memberStore != null) {
            fieldsCount++;
            int p = writeHeaderPlaceholder(fields, -1585733305);
            memberStore.toBytes(fields);
            patchLength(fields, p);
        }

        if (inviteCode != null) {
            fieldsCount++;
            int p = writeHeaderPlaceholder(fields, 1960031167);
            inviteCode.toBytes(fields);
            patchLength(fields, p);
        }

        if (label != null) {
            fieldsCount++;
            int p = writeHeaderPlaceholder(fields, 739029515);
            Codec2.writeString(label, fields);
            patchLength(fields, p);
        }

        if (pendingInvites != null) {
            fieldsCount++;
            int p = writeHeaderPlaceholder(fields, 1402172253);
            int count = pendingInvites.size();
            Codec2.writeCount(count, fields);
            for (Object pendingInvite : pendingInvites) {
                KeyGrant elem = (KeyGrant) pendingInvite;
                elem.toBytes(fields);
                count--;
            }
            // Checks that the loop wrote exactly as many entries as the count written before it.
            assert (count == 0);
            patchLength(fields, p);
        }

        if (roles != null) {
            fieldsCount++;
            int p = writeHeaderPlaceholder(fields, -87900783);
            roles.toBytes(fields);
            patchLength(fields, p);
        }

        if (memberAcl != null) {
            fieldsCount++;
            int p = writeHeaderPlaceholder(fields, 2047171145);
            memberAcl.toBytes(fields);
            patchLength(fields, p);
        }

        if (members != null) {
            fieldsCount++;
            int p = writeHeaderPlaceholder(fields, -1152064864);
            int count = members.size();
            Codec2.writeCount(count, fields);
            for (Object o : members.entrySet()) {
                Map.Entry e = (Map.Entry) o;
                ElementKey uid = (ElementKey) e.getKey();
                Membership member = (Membership) e.getValue();
                uid.toBytes(fields);
                member.toBytes(fields);
                count--;
            }
            assert (count == 0);
            patchLength(fields, p);
        }

        if (permissionOverwrites != null) {
            fieldsCount++;
            int p = writeHeaderPlaceholder(fields, 1053798799);
            int count = permissionOverwrites.size();
            Codec2.writeCount(count, fields);
            for (Object o : permissionOverwrites.entrySet()) {
                Map.Entry e = (Map.Entry) o;
                ElementKey id = (ElementKey) e.getKey();
                AccessGrant grant = (AccessGrant) e.getValue();
                id.toBytes(fields);
                grant.toBytes(fields);
                count--;
            }
            assert (count == 0);
            patchLength(fields, p);
        }

        if (localId != null) {
            fieldsCount++;
            int p = writeHeaderPlaceholder(fields, 106164915);
            localId.toBytes(fields);
            patchLength(fields, p);
        }

        if (privateKey != null) {
            fieldsCount++;
            int p = writeHeaderPlaceholder(fields, -1876070948);
            privateKey.toBytes(fields);
            patchLength(fields, p);
        }

        // the status is the only field written to the fixed part
        byte outFieldsCount = (byte) (outCount + 1);
        int p = writeHeaderPlaceholder(out, 1959128368);
        Codec2.writeByte(status, out);
        patchLength(out, p);

        // The counts are written last, into the placeholders reserved at the start.
        writeLevels(out, outFieldsCount, tablePos, pos);
        writeLevels(fields, fieldsCount, outPos, pos);

        return ++pos;
    }
}
