/*
 * Models an item that sits under a parent node and carries its own bit sets, times, parent keys,
 * tags, access rights, restriction and sharing data. The first constructor seeds the flag bits and
 * the visible time from the parent. Restriction changes are mirrored into flag bit 8 and state bit
 * 32. Visible time and paths come from the resolved parent node when the item lacks its own value.
 * Access checks combine the state bits, flag bits and access-rights tags, and unlocking goes
 * through ensurePublicLink on the tree context. readBody and serializeBody exchange fields as
 * coded chunks, so the codes in both must match.
 */
package app.ui;

import com.lanladex.api.ApiItem;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public abstract class ItemNode extends Element2 implements Record, ActionMarker
{
    /**
     * Bit set read through masks: bit 1 makes isLocked true while the item is not public, bit 2 is
     * read by isHidden, bit 4 by checkAccess and setAllowed, bit 8 by hasFlagEight and kept in
     * step with the restriction, and bit 128 by isRestrictedAccess.
     */
    private byte flags;
    /**
     * Second bit set: bit 1 is sticky, bit 2 is the restricted flag checked first by checkAccess,
     * and bit 32 is blocked, mirrored from the restriction.
     */
    protected byte state;
    /**
     * Null means getEffectiveOwnerKey answers with getOwnerKey; it is serialized only when set.
     */
    private ElementKey boundOwnerKey;
    private long createdTime;
    private long updatedTime;
    /**
     * Any positive value marks the item deleted; 0 means live, and restoreFrom resets it to 0.
     */
    private long deletedAt;
    /**
     * 0 means unknown: getVisibleTimeFor then asks the node, and setVisibleSince can still fill
     * it.
     */
    private long visibleSince;
    /**
     * Created empty by initTimes; after the no-arg constructor it stays null until readBody or a
     * copy sets it.
     */
    private ChildSet accessRights;
    protected boolean forcePublic;
    /**
     * Null until addParent runs; the newest key is kept at index 0.
     */
    private ElementKey[] parentKeys;
    private SearchTerm[] tags;
    private ApiItemMap itemMeta;
    private RootName parentRef;
    private AccessContext treeContext;
    private Link6 shareLink;
    private ItemDetails preview;
    private String description;
    /**
     * Filled only by readBody and handed out once by takePending.
     */
    private Name pending;
    private Restrictions restriction;

    public ItemNode(ElementKey ownerKey, AbstractNode parent, long createdTime,
            boolean allowed) {
        // The item gets a fresh Key2 of its own; the parent comes first here, while the other
        // constructor passes the owner key first.
        super(parent, Key2.newInstance(), ownerKey);
        // The new key's type must be one of the byte codes in the parent's hash.
        assert ArrayUtils.containsByte(parent.getHash(), key().getType());
        assert TransactionMonitor.isMonitorThread();
        try {
            // Only a parent that is public now fixes the visible time at creation; otherwise
            // visibleSince stays 0 and is looked up later.
            if (parent.isPublic()) {
                visibleSince = createdTime;
            }
        } catch (ElementException e) {
            // unknown: left at 0, so getVisibleTimeFor asks the parent node
        }
        // allowed sets bit 2, the bit isHidden reads; the parent's bit 8 and its restricted-access
        // bit 128 are inherited on top.
        flags = allowed ? (byte) 2 : 0;
        if (parent.hasFlagEight()) {
            flags |= 8;
        }
        if (parent.isRestrictedAccess()) {
            flags |= 128;
        }
        // Must run in every constructor that builds a live item, since getAccessRights asserts the
        // set is non-null.
        initTimes(createdTime);
    }

    /**
     * Builds an item for a known key taken from a source, without reading any parent bits; the
     * given time is stored as createdTime by initTimes.
     */
    public ItemNode(ElementKey ownerKey, ElementKey key, long updatedTime,
            SourceProvider source) {
        super(ownerKey, Key2.newInstance(), key, source);
        assert TransactionMonitor.isMonitorThread();
        initTimes(updatedTime);
    }

    /**
     * Moves this item under the given node at time ts: the node becomes its target.
     */
    public void reparent(final AbstractNode parent, final long ts) {
        setTargetKey(parent.getKey());
        this.updatedTime = ts;
    }

    public void bindParent(final RootName parent, final ElementKey owner,
            final long updatedTime) {
        // boundOwnerKey is kept only for container-type owners. When it is null, getEffectiveOwnerKey falls
        // back to getOwnerKey.
        if (getOwnerKey().matchesAnyType(TypeCodes.containerTypes)) {
            this.boundOwnerKey = owner;
        } else {
            this.boundOwnerKey = null;
        }
        this.updatedTime = updatedTime;
        this.parentRef = parent;
    }

    /**
     * Keeps this item's description when it has one and otherwise takes the other's; tags are
     * combined through SearchTerm.mergeTags. Bits, times and keys are not touched.
     */
    public void mergeFrom(ItemNode other) {
        if (description == null) {
            description = other.getDescription();
        }
        this.tags = SearchTerm.mergeTags(this.tags, other.tags);
    }

    /**
     * Reports the target key in one of two ways: a type-11 key goes into the caller's set and null
     * is returned, while any other key leaves the set alone and comes back in a one-element list.
     * Callers must handle both the null result and the filled set.
     */
    public Collection collectOwnerKeys(final HashSet set) {
        final ElementKey targetKey = getTargetKey();
        if (targetKey.getType() == 11) {
            set.add(targetKey);
            return null;
        }
        final ArrayList list = new ArrayList(1);
        list.add(getTargetKey());
        return list;
    }

    @Override
    public GroupRole getInheritedRights() throws ElementException {
        final GroupRole role = super.getInheritedRights();
        // Poster roles are downgraded when the current user is this item's effective owner
        // (getEffectiveOwnerKey).
        if ((role == GroupRole.GROUP_POSTER || role == GroupRole.GROUP_POSTER_INVITOR)
                && Services2.getConfig().getUserId().equals(getEffectiveOwnerKey())) {
            // Both poster roles end up as the same downgraded value derived from GROUP_POSTER.
            return GroupRole.GROUP_POSTER.downgradePoster();
        }
        return role;
    }

    public boolean isRestrictedAccess() {
        return SystemUtil.containsBits(flags, (byte) 128);
    }

    /**
     * A deleted item answers with its deletion time and a live one with Long.MAX_VALUE, so a live
     * item compares greater than any deletion time.
     */
    public long getCreatedAtOrDeleted() {
        return isDeleted() ? deletedAt : Long.MAX_VALUE;
    }

    /**
     * Access-rights entries come first, then parentKeys in array order, which puts the most
     * recently added parent first. With no parent keys only the access-rights entries are
     * returned.
     */
    public CompositeCollection getAllParentKeys() {
        final CompositeCollection all = new CompositeCollection();
        all.addAll(getAccessRights().asList());
        if (getParents() != null) {
            final ElementKey[] parents;
            int length = (parents = getParents()).length;
            for (int i = 0; i < length; ++i) {
                all.add(parents[i]);
            }
            return all;
        }
        return all;
    }

    public ElementKey getEffectiveOwnerKey() {
        return (this.boundOwnerKey == null) ? getOwnerKey() : this.boundOwnerKey;
    }

    /**
     * The first request creates the restriction and later ones are applied to it. After each
     * change flag bit 8 and state bit 32 are resynced from it, and only then is an emptied
     * restriction dropped to null, so the bits reflect its final state and serializeBody omits the
     * field.
     */
    public void setRestrictionFrom(final Request request) {
        if (this.restriction == null) {
            this.restriction = new Restrictions(request);
        } else {
            this.restriction.apply(request);
        }
        this.setFlagBit((byte) 8, this.restriction.isFlagEightSet());
        this.setStateBit((byte) 32, this.restriction.isBlocking());
        if (this.restriction.isEmpty()) {
            this.restriction = null;
        }
    }

    public Restrictions getRestriction() {
        return this.restriction;
    }

    /**
     * Despite its name this sets only createdTime and a new empty access-rights set.
     */
    private void initTimes(final long createdTime) {
        this.createdTime = createdTime;
        this.accessRights = new ChildSet();
    }

    /**
     * The end of the time this version is shown for (Record): its deletion, or Long.MAX_VALUE while
     * it is not deleted (TimedFilter, AbstractItemNode.getDeleteTime).
     */
    public long createdAt() {
        return getCreatedAtOrDeleted();
    }

    public void setForcePublic(final boolean force) {
        this.forcePublic = force;
    }

    public boolean isSticky() {
        return SystemUtil.containsBits(this.state, (byte) 1);
    }

    /**
     * Clearing flips bit 1 only when it is set, so the XOR never turns it on and other state bits
     * stay as they are.
     */
    public void setSticky(final boolean sticky) {
        if (sticky) {
            this.state |= 0x1;
        } else if (SystemUtil.containsBits(this.state, (byte) 1)) {
            this.state ^= 0x1;
        }
    }

    public RootName getParentRef() {
        return this.parentRef;
    }

    /**
     * Only the first nonzero time sticks: once set, later calls are ignored. Passing 0 leaves the
     * time unknown.
     */
    public void setVisibleSince(final long since) {
        if (this.visibleSince == 0L) {
            this.visibleSince = since;
        }
    }

    public final long getVisibleTime() throws ElementException {
        return this.getVisibleTimeFor(this.getStore());
    }

    /**
     * An own time of 0 means unknown, so the node resolved through the same resolver answers
     * instead; a set time is returned as is.
     */
    public long getVisibleTimeFor(final Resolver resolver) {
        if (this.visibleSince == 0L) {
            return this.getNodeFor(resolver).getVisibleTimeFor(
                    resolver);
        }
        return this.visibleSince;
    }

    public boolean isFolder() {
        return false;
    }

    @Override
    public ElementEvent getDescriptor() {
        return new ElementEvent(this, null, EventType.GENERAL);
    }

    protected void setTreeContext(final AccessContext treeContext) {
        this.treeContext = treeContext;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * Equal SearchTerm instances already held are reused by writing them into the caller's array
     * in place, so the passed array is changed. With no current tags, or null or empty input, the
     * input replaces the tags outright. Example: current [a, b], input [b2, c] with b2 equal to b
     * gives [b, c].
     */
    public void setTags(final SearchTerm[] tags) {
        if (this.tags == null || tags == null || tags.length == 0) {
            this.tags = tags;
            return;
        }
        for (int i = 0; i < tags.length; ++i) {
            final SearchTerm existing = this.findTag(tags[i]);
            if (existing != null) {
                tags[i] = existing;
            }
        }
        this.tags = tags;
    }

    /**
     * Precondition: tags is non-null, which setTags checks before calling; the first equal term is
     * returned.
     */
    private SearchTerm findTag(final SearchTerm term) {
        final SearchTerm[] terms;
        int length = (terms = this.tags).length;
        for (int i = 0; i < length; ++i) {
            final SearchTerm t = terms[i];
            if (term.equals(t)) {
                return t;
            }
        }
        return null;
    }

    public SearchTerm[] getTags() {
        return this.tags;
    }

    public void setShareLink(final Link6 shareLink) {
        this.shareLink = shareLink;
    }

    public Link6 getShareLink() {
        return this.shareLink;
    }

    public void setPreview(final ItemDetails preview) {
        this.preview = preview;
    }

    public ItemDetails getPreview() {
        return this.preview;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setDescriptionFromMonitor(final String description) {
        // Same effect as setDescription, but with assertions on it must run on the thread named TP
        // Monitor.
        assert Thread.currentThread().getName().equals("TP Monitor");
        this.description = description;
    }

    public ApiItemMap getItemMeta() {
        return this.itemMeta;
    }

    public void addItemMeta(final String key, final ApiItem item, final long time) {
        // The map is created on first use, so getItemMeta returns null until a first entry is
        // added.
        if (this.itemMeta == null) {
            this.itemMeta = new ApiItemMap();
        }
        this.itemMeta.put(key, item, time);
    }

    public AccessContext getTreeContext() {
        return this.treeContext;
    }

    @Override
    public void unlockVia(final Resolver resolver) throws NotLoggedInException, ElementSecurityException {
        // The node is resolved and loaded first, because ensurePublicLink needs its folder data;
        // afterwards the item must read as readable.
        final AbstractNode node = this.getNodeFor(resolver);
        node.ensureLoaded(resolver);
        ensurePublicLink(node);
        assert isReadable();
    }

    @Override
    public void publish(final ElementCallback callback) throws ElementException {
        assert callback != null;
        // Fetches the target through the store; NodeNotifier loads the result, runs
        // ensurePublicLink on it and reports back to the callback.
        getStore().fetch(null, getTargetRef(), new NodeNotifier(this, callback));
    }

    @Override
    public void ensurePublicLink(final Element2 element) throws ElementSecurityException {
        // Only the element whose key equals this item's target key is accepted; any other is
        // rejected with ElementSecurityException, thrown without being declared.
        if (!element.key().equals(getTargetKey())) {
            throw sneakyThrow(new ElementSecurityException(this));
        }
        try {
            // lets the undeclared checked exception be caught below
            if (false) {
                throw (AlreadyUnlockedException) null;
            }
            // The accepted element is cast to LinkedFolder; its folder data is granted to this
            // item through the tree context, which must be set.
            final LinkedFolder folder = (LinkedFolder) element;
            final AccessContext context = this.getTreeContext();
            assert context != null : this;
            context.grantTo(this, folder.getFolderData());
        } catch (AlreadyUnlockedException e) {
            assert this.isReadable();
        } catch (ElementSecurityException e) {
            throw sneakyThrow(e);
        }
    }

    public PublicKey getRoot() {
        // Requires a tree context; the root is the recipient named in its link info.
        return this.getTreeContext().getLinkInfo().getRecipient();
    }

    /**
     * The folder holding the access list of this item's owner, for reading.
     */
    public FolderAccess getReadViewBase() {
        return this.lookupFolder();
    }

    /**
     * The folder holding the access list of this item's owner, for writing.
     */
    public FolderAccess getWriteViewRef() {
        return this.loadFolder();
    }

    public AbstractNode getNode() throws ElementException {
        return (AbstractNode) super.getParentElement();
    }

    /** The chat room this item lies in, asked of its parent node. */
    public ChatRoom asRoom() throws ElementException {
        return getNode().asRoom();
    }

    public AbstractNode getNodeFor(final Resolver resolver) {
        // super.resolveIn is used here because this class overrides resolveIn to call back into
        // this method.
        return (AbstractNode) super.resolveIn(resolver);
    }

    public AbstractNode getLinkedNode(final boolean share) {
        return (AbstractNode) super.snapshot(share);
    }

    @Override
    protected ElementMatcher getSource() {
        // Builds an accept-all filter around the tree context's access key; with no key, or when
        // reading it fails with either exception, null is returned.
        try {
            final Key2 key = this.getTreeContext().getAccessKey();
            if (key == null) {
                return null;
            }
            return new AcceptAllFilter(this, key);
        } catch (ProtocolException3 | DataException e) {
            return null;
        }
    }

    public abstract Name schema();

    public abstract void setItemName(Name name);

    public Name takePending() {
        // The finally block clears the field after the value is read, so a second call returns
        // null until readBody sets it again.
        try {
            return pending;
        } finally {
            pending = null;
        }
    }

    public boolean checkAccess() throws ElementBusyException,
            ElementLockedException {
        // Order matters: restricted state bit 2 throws locked before sticky bit 1 throws busy.
        // Only after both pass, and only if the access rights hold tag 41, does flag bit 4 decide;
        // without tag 41 access is granted. Example: state 3 throws locked, not busy.
        if (this.isRestrictedFlag()) {
            throw new ElementLockedException();
        }
        if (this.isSticky()) {
            throw new ElementBusyException();
        }
        if (this.getAccessRights().containsTag((byte) 41)) {
            return SystemUtil.containsBits(this.flags, (byte) 4);
        }
        return true;
    }

    public void setRestricted(final boolean restricted) {
        // Sets or clears state bit 2 only; the other state bits are kept.
        this.state = SystemUtil.adjustBits(this.state, (byte) 2, restricted);
    }

    public boolean isRestrictedFlag() {
        return SystemUtil.containsBits(this.state, (byte) 2);
    }

    public void setAllowed(final boolean allowed) {
        // Flips bit 4 only when its current value differs from the wanted one. Granting also
        // clears sticky, so checkAccess no longer throws busy.
        if ((this.flags & 0x4) == 0x4 != allowed) {
            this.flags ^= 0x4;
        }
        if (allowed) {
            this.setSticky(false);
        }
    }

    public void copyFrom(final ItemNode other) {
        // Only some bits are taken over: mask 0x1a keeps flag bits 2, 8 and 16 and mask 0x21 keeps
        // state bits 1 and 32; every other bit of this item ends up cleared. The restriction
        // becomes a copy of the other's, or null.
        this.flags = (byte) (other.flags & 0x1a);
        this.state = (byte) (other.state & 0x21);
        this.restriction = ((other.restriction == null) ? null : other.restriction.copy());
    }

    public void setFlag8(final boolean enable) throws CacheException {
        // Goes through setFlags, so bits 8 and 16 are replaced and the restriction check below
        // still runs.
        this.setFlags(enable ? (byte) 8 : (byte) 0);
    }

    public void setFlags(final byte flags) throws CacheException {
        // XOR with the masked value clears bits 8 and 16, keeps the other current bits, then ORs
        // in the argument. Example: flags 0x0B with argument 0 gives 0x03; with argument 8 it
        // stays 0x0B.
        this.flags = (byte) ((this.flags & 0x18) ^ this.flags | flags);
        // The check runs after the bits are written: with bit 8 now clear and the restriction
        // still setting it, a locked restriction throws, otherwise a request from the owner clears
        // bit 8 in the restriction too.
        if (!this.hasFlagEight() && this.restriction != null && this.restriction.isFlagEightSet()) {
            if (this.restriction.getLockState().isLocked()) {
                throw new CacheException("Flag locked");
            }
            this.restriction.apply(new Request(this.getOwnerKey(), (byte) 8, false, false));
        }
    }

    public boolean isDeleted() {
        // Only a positive time counts; 0 and negative values read as not deleted.
        if (this.deletedAt > 0L) {
            return true;
        }
        return false;
    }

    public void markDeleted(final AbstractNode node, final long time) {
        // The key must be blockable; the time is recorded and the key is also marked deleted in
        // the given node's access rights.
        assert key().isBlockable();
        this.deletedAt = time;
        node.getAccessRights().markDeleted(key());
    }

    public void restoreFrom(final FolderPlacer placer, final AbstractNode entry) {
        // The deletion time is cleared first, then a name not yet taken in the entry is chosen and
        // set before the item is placed. schema() is read again afterwards, so addItem sees
        // whatever the subclass returns after the rename.
        this.deletedAt = 0L;
        final Name nameVal = placer.skipTaken(entry, schema());
        this.setItemName(nameVal);
        placer.placeItem(entry, key());
        placer.addItem(entry, schema(), key());
    }

    public void setFlagOne() {
        // Bit 1 makes isLocked true while the item is not public; owners of type twenty must never
        // get it.
        assert !getOwnerKey().isTypeTwenty();
        flags |= 0x1;
    }

    public boolean hasFlagEight() {
        if ((this.flags & 0x8) == 0x8) {
            return true;
        }
        return false;
    }

    public boolean isBlocked() {
        return SystemUtil.containsBits(state, (byte) 32);
    }

    @Override
    public boolean isLocked(final Resolver resolver) {
        try {
            // lets the undeclared checked exception be caught below
            if (false) {
                throw (ElementException) null;
            }
            // Locked means flag bit 1 set and the item not public; the resolver is not consulted,
            // and an ElementException from isPublic counts as unlocked.
            if ((this.flags & 0x1) == 0x1 && !this.isPublic()) {
                return true;
            }
            return false;
        } catch (ElementException e) {
            return false;
        }
    }

    public boolean isHidden() {
        if ((this.flags & 0x2) == 0x2) {
            return true;
        }
        return false;
    }

    public byte getFlags() {
        return this.flags;
    }

    public boolean hasState(final byte state) {
        // The given mask is tested against state with SystemUtil.containsBits.
        return SystemUtil.containsBits(this.state, state);
    }

    public void setFlagBit(final byte bit, final boolean enable) {
        this.flags = SystemUtil.adjustBits(this.flags, bit, enable);
    }

    protected void setStateBit(final byte bit, final boolean enable) {
        this.state = SystemUtil.adjustBits(this.state, bit, enable);
    }

    @Override
    public void onKeyChanged(final Key2 oldKey, final Key2 newKey) {
        // Items reject key changes: this override always throws StoreException2.
        throw new StoreException2();
    }

    @Override
    public void onAttach(final Resolver resolver) throws ElementSecurityException {
        // Only a locked item is handled: buildInfo runs first, and if it throws, bit 1 stays set.
        // Clearing bit 1 afterwards makes the item unlocked, which the assertion checks.
        if (this.isLocked(resolver)) {
            this.buildInfo(resolver);
            if ((this.flags & 0x1) == 0x1) {
                this.flags ^= 0x1;
            }
            assert !this.isLocked(resolver);
        }
    }

    public final Path getEntry() {
        return this.getEntryFor(this.getStore());
    }

    public Path getEntryFor(final Resolver resolver) {
        // The path is the node's path through the same resolver with this item's schema appended.
        return new Path(this.getNodeFor(resolver).getEntryFor(resolver),
                this.schema());
    }

    public Path getEntryShared(final boolean shared) throws ElementException {
        // Same as getEntryFor, but built on the linked node chosen by the shared flag.
        return new Path(this.getLinkedNode(shared).getEntryShared(shared),
                this.schema());
    }

    public Path getEntryDefault() throws ElementException {
        return this.getEntryShared(false);
    }

    public void addListener(final ElementListener listener) {
        // Subscribes the listener by walking from the store with a CallbackSubscriber bound to
        // this item.
        this.notifyWalk(this.getStore(), new CallbackSubscriber(this, listener), false);
    }

    protected abstract Key2 buildInfo(Resolver resolver) throws ElementSecurityException;

    public void applyEvent(final LinkedFolder folder) {
        // Requires a tree context; it is relinked to the folder's data using this item's cipher.
        this.getTreeContext().relinkTo(getCipher(), folder.getFolderData());
    }

    public long updatedAt() {
        return this.createdTime;
    }

    public long getUpdatedTime() {
        // Negative stored times are reported as 0.
        return Math.max(0L, this.updatedTime);
    }

    public ElementKey resolveOwner(final ElementKey key) {
        return this.getOwnerKey();
    }

    public abstract byte getKind();

    public void addParent(final ElementKey key) {
        // New keys are prepended and duplicates are not checked. Example: [a] followed by
        // addParent(b) gives [b, a].
        if (this.parentKeys == null) {
            this.parentKeys = new ElementKey[] { key };
        } else {
            final ElementKey[] keys = new ElementKey[this.parentKeys.length + 1];
            System.arraycopy(this.parentKeys, 0, keys, 1,
                    this.parentKeys.length);
            keys[0] = key;
            this.parentKeys = keys;
        }
    }

    public void replaceParent(final Element2 oldParent,
            final Element2 newParent) {
        final ElementKey oldKey = oldParent.key();
        final ElementKey newKey = newParent.key();
        // For a Range the key is swapped in parentKeys in place, first match only, and a missing
        // key trips the assertion; any other old parent is swapped inside the access-rights set.
        if (oldParent instanceof Range) {
            for (int i = 0; i < this.parentKeys.length; ++i) {
                if (this.parentKeys[i].equals(oldKey)) {
                    this.parentKeys[i] = newKey;
                    return;
                }
            }
            assert false;
            return;
        }
        this.getAccessRights().replaceChild(oldKey, newKey);
    }

    public int removeParent(final ElementKey tag) {
        // Returns -1 when nothing matches or there are no parent keys. For the first match it
        // returns the number of keys that followed it, which counts from the oldest entry since
        // addParent prepends. Example: [a, b, c] minus b gives [a, c] and returns 1; minus a
        // returns 2; minus c returns 0.
        int i = -1;
        if (this.parentKeys != null) {
            for (int j = 0; j < this.parentKeys.length; ++j) {
                if (this.parentKeys[j].equals(tag)) {
                    final ElementKey[] keys = new ElementKey[this.parentKeys.length - 1];
                    System.arraycopy(this.parentKeys, 0, keys, 0, j);
                    if (j < keys.length) {
                        System.arraycopy(this.parentKeys, j + 1, keys, j,
                                keys.length - j);
                    }
                    this.parentKeys = keys;
                    if (i == -1) {
                        i = this.parentKeys.length - j;
                    }
                }
            }
            return i;
        }
        return i;
    }

    public ElementKey[] getParents() {
        return this.parentKeys;
    }

    public boolean hasShareInfo() {
        // True when either a meta-type tag is present in the access rights or a share link is set.
        if (!this.canShare() && this.shareLink == null) {
            return false;
        }
        return true;
    }

    public boolean canShare() {
        return this.getAccessRights().hasAnyTag(true, TypeCodes.metaTypes);
    }

    public boolean hasFlagSet(final byte tag) {
        if (this.getAccessRights() != null
                && this.getAccessRights().containsTag(tag)) {
            return true;
        }
        return false;
    }

    public Thumbnail getChild(final byte tag) throws DefaultError {
        // The record is created at the key chosen by findOwnerKey, which is null when no tag
        // between 51 and 54 is present.
        return (Thumbnail) this.getStore().createRecordAt(this,
                this.getOwnerKey(), this.findOwnerKey(tag));
    }

    // Searches upwards from the tag, then downwards below it.
    private ElementKey findOwnerKey(final byte tag) {
        final ChildSet tags = this.getAccessRights();
        // Only tags 51 to 54 can be found: for tag 52 the order is 52, 53, 54, then 51, and the
        // first present key wins. A tag above 54 skips the upward loop, and a tag below 51 checks
        // only the upward range.
        for (byte i = tag; i <= 54; ++i) {
            final ElementKey key = tags.getByTag(i);
            if (key != null) {
                return key;
            }
        }
        for (byte i = (byte) (tag - 1); i >= 51; --i) {
            final ElementKey key = tags.getByTag(i);
            if (key != null) {
                return key;
            }
        }
        return null;
    }

    public Thumbnail getChildNoRecurse(final byte tag) throws DefaultError {
        // Same lookup as getChild, but the record is created through createRecordFlagged with
        // false.
        return (Thumbnail) this.getStore().createRecordFlagged(this,
                this.getOwnerKey(), this.findOwnerKey(tag), false);
    }

    public ChildSet getAccessRights() {
        // Null here means the no-arg constructor ran and readBody has not yet supplied the set;
        // the message names the owner, key and readable state.
        assert this.accessRights != null : getOwnerKey() + ", " + key() + ", "
                + isReadable();
        return this.accessRights;
    }

    @Override
    public String toString() {
        return String.valueOf(super.toString()) + ", name: " + this.schema();
    }

    @Override
    public Version2 copyItem() {
        // The listed members are replaced with their own copy or clone results, so changes to them
        // in the copy do not reach this item. Fields not listed keep whatever super.copyItem gave
        // them.
        final ItemNode copy = (ItemNode) super.copyItem();
        copy.itemMeta = ((this.itemMeta == null) ? null : this.itemMeta.copy());
        copy.treeContext = ((this.treeContext == null) ? null : this.treeContext.copyNode());
        copy.accessRights = ((this.accessRights == null) ? null : this.accessRights.copy());
        copy.parentKeys = ((this.parentKeys == null) ? null : this.parentKeys.clone());
        copy.restriction = ((this.restriction == null) ? null : this.restriction.copy());
        return copy;
    }

    public GroupSource[] getSharingEntries() throws ElementException {
        // Only the owner, whose user id equals the owner key, sees the full list built from the
        // sharing table and the node chain. Everyone else gets the single source from
        // getGroupSource.
        if (Services2.getConfig().getUserId().equals(this.getOwnerKey())) {
            final HashSet set = new HashSet();
            this.collectSubnodes(set);
            final GroupSource[] sources = new GroupSource[set.size()];
            int i = 0;
            // The set is filled by collectSubnodes and is read as holding KeyPair values.
            for (final KeyPair pair : (HashSet<KeyPair>) set) {
                try {
                    // lets the undeclared checked exception be caught below
                    if (false) {
                        throw (ElementDeletedException) null;
                    }
                    sources[i++] = (GroupSource) this.getStore().fetch(null, pair);
                } catch (ElementDeletedException ex) {
                    // deleted entries are left out
                }
            }
            // Deleted entries leave unused slots, so the array is trimmed to the count fetched.
            // Example: 3 pairs with 1 deleted gives 2 entries.
            if (i < sources.length) {
                final GroupSource[] tmp = new GroupSource[i];
                System.arraycopy(sources, 0, tmp, 0, i);
                return tmp;
            }
            return sources;
        } else {
            return new GroupSource[] { this.getGroupSource() };
        }
    }

    /**
     * The source a user who does not own this item sees it through: its owner, the share holder
     * (key the owner key, name the owner's, the owner its one member). The sharing table that names
     * the other holders is the owner's alone.
     */
    public GroupSource getGroupSource() {
        final ElementKey owner = this.getOwnerKey();
        final FolderAccess folder = this.lookupFolder();
        return new GroupSource() {
            public ElementKey key() {
                return owner;
            }

            public String getGroupName() {
                try {
                    // When not logged in, the owner key's text is used as the name.
                    return folder.getGroupName();
                } catch (NotLoggedInException e) {
                    return owner.toString();
                }
            }

            public Collection getMembers() {
                return java.util.Collections.singletonList(owner);
            }
        };
    }

    @Override
    public final void collectKeysInto(final Set set) throws ElementException {
        // The owner's pair is always added. Further keys follow only when the chat room's owner is
        // this item's owner: a public item adds KeyPair.UNKNOWN, and a private one adds current
        // watchers and subnode keys.
        set.add(new KeyPair(getOwnerKey()));

        try {
            // lets the undeclared checked exception be caught below
            if (false) {
                throw (NotLoggedInException) null;
            }
            if (getChatRoom().getOwnerKey().equals(this.getOwnerKey())) {
                if (this.isPublic()) {
                    set.add(KeyPair.UNKNOWN);
                } else {
                    final Collection coll = this.getWatchers();
                    if (coll != null) {
                        // The watcher collection is copied while holding its own monitor.
                        synchronized (coll) {
                            set.addAll(coll);
                        }
                    }
                    this.collectSubnodes(set);
                }
            }
        } catch (NotLoggedInException ex) {
        }
    }

    public void collectSubnodes(final Set set) throws ElementException {
        // This item's holders are added first, then the node adds its own keys from further up.
        this.registerWatcher(set);
        this.getNode().collectSubnodes(set);
    }

    public Collection getWatchers() {
        return Services2.getManager().getSharingState().holdersOf(this);
    }

    public void registerWatcher(final Set set) {
        // Requires a tree context; only a watched context adds each holder of this key from the
        // sharing table.
        if (this.getTreeContext().isWatched()) {
            Services2.getManager().getSharingState().getTable().forEachHolder(key(),
                    new CollectingConsumer(this, set));
        }
    }

    public void applyKey(final Key2 key) throws ElementSecurityException {
        this.requireUnlock(key);
    }

    public boolean isShareableNow(final boolean share) {
        // True only when sharing is requested, the schema is plain, the item is not deleted and no
        // restriction is blocking.
        if (this.schema().isPlain() && !this.isDeleted() && share) {
            if (this.restriction != null
                    && this.restriction.isBlocking()) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    public boolean isPubliclyVisible() throws ElementException {
        return this.isPublic();
    }

    @Override
    public boolean isPublic() throws ElementException {
        // forcePublic makes the item public regardless of super, and so does its own folder node
        // made public (PublicNode, LockedMoveCommand).
        if (!this.forcePublic && !(this.treeContext instanceof PublicNode && ((PublicNode) this.treeContext).isPublic())
                && !super.isPublic()) {
            return false;
        }
        return true;
    }

    public boolean isShared() throws ItemException, ElementException {
        return this.getNode().isShared();
    }

    public Link6 getPublicLink() {
        try {
            // lets the undeclared checked exception be caught below
            if (false) {
                throw (ElementException) null;
            }
            // A public item gets a link that carries the key from getContext; otherwise, or when
            // the public check fails, the link names only the owner and the key.
            return this.isPublic() ? this.createShareLink() : new Link6(this
                    .getOwnerKey(), key());
        } catch (ElementException e) {
            return new Link6(this.getOwnerKey(), key());
        }
    }

    public Link6 createShareLink() {
        return new Link6(this.getOwnerKey(), key(), this.getContext());
    }

    protected Key2 getContext() {
        // Public share links carry this item's cipher unless a subclass overrides this.
        return this.getCipher();
    }

    @Override
    protected boolean acceptsLevel(final int code) {
        // Three level codes are refused; every other code is accepted.
        return code != 1582704155 && code != 1014002320
                && code != -1937212653;
    }

    /**
     * Leaves every field at its default, including a null accessRights, for readBody to fill.
     */
    public ItemNode() {
    }

    @Override
    public int readBody(final ByteBuffer in) {
        final int bv = super.readBody(in);
        // The field count is a signed byte, so a count above 127 reads as negative and no field is
        // read.
        final byte size = in.get();
        for (int i = 0; i < size; ++i) {
            // pos is reused below as the element count for the tag and parent-key arrays.
            int pos = 0;
            // Each field is its size, an int code, then the payload. Codes that are not listed go
            // to addChunk, and skipChunkRemainder runs after every field, known or not.
            final int sum = Codec2.readChunkLength(in);
            final int code = in.getInt();
            // The payload start is remembered so skipChunkRemainder can move past any bytes a
            // field reader left unread.
            int mark = in.position();
            switch (code) {
            case 3373707: {
                this.pending = Name.readCached(in);
                break;
            }
            case -166032504: {
                this.restriction = (Restrictions) CompositeSerializer.DEFAULT
                        .getProtocolSerializer().readMessage(in);
                break;
            }
            case -1724546052: {
                this.description = Codec2.readString(in);
                break;
            }
            case -1698396071: {
                this.shareLink = Link6.read(in);
                break;
            }
            case -1351683903: {
                this.treeContext = (AccessContext) CompositeSerializer.DEFAULT
                        .getProtocolSerializer().readMessage(in);
                break;
            }
            case -1289032093: {
                this.preview = ItemDetails.read(in);
                break;
            }
            case -1103403618: {
                // State is read from the same stream as the other fields even though serializeBody
                // writes it to the small buffer.
                this.state = Codec2.readByte(in);
                break;
            }
            case 1620576106: {
                this.updatedTime = Codec2.readLong(in);
                break;
            }
            case 110120761: {
                pos = Codec2.readCount(in);
                this.tags = new SearchTerm[pos];
                for (int k = 0; k < pos; ++k) {
                    final SearchTerm term = SearchTerm.read(in);
                    this.tags[k] = term;
                }
                break;
            }
            case 97513095: {
                this.flags = Codec2.readByte(in);
                break;
            }
            case -710299492: {
                this.deletedAt = Codec2.readLong(in);
                break;
            }
            case -450004177: {
                this.itemMeta = ApiItemMap.readFrom(in);
                break;
            }
            case -243562161: {
                this.createdTime = Codec2.readLong(in);
                break;
            }
            case -190875433: {
                this.parentRef = RootName.readCached(in);
                break;
            }
            case 1659526655: {
                this.accessRights = ChildSet.fromBytes(in);
                break;
            }
            case -602415628: {
                pos = Codec2.readCount(in);
                this.parentKeys = new ElementKey[pos];
                for (int k = 0; k < pos; ++k) {
                    final ElementKey key = ElementKey.read(in);
                    this.parentKeys[k] = key;
                }
                break;
            }
            case -615513385: {
                this.boundOwnerKey = ElementKey.read(in);
                break;
            }
            case 1464125841: {
                this.visibleSince = Codec2.readLong(in);
                break;
            }
            default: {
                // Unknown fields are handed to addChunk with their size, code and the superclass
                // level.
                this.addChunk(in, sum, code, bv);
                break;
            }
            }
            skipChunkRemainder(in, mark, sum, code);
        }
        // The superclass level plus one, matching what serializeBody returns.
        return bv + 1;
    }

    @Override
    public int serializeBody(final ByteBuffer small, final ByteBuffer big) {
        // Each field is a header with its code, then the payload, then a patched length, and the
        // codes must match readBody's cases. parentKeys, treeContext, restriction and state go to
        // the small buffer and the rest to the big one. Null optional fields are skipped, while
        // deletedAt, visibleSince, flags, updatedTime, state and createdTime are always written.
        final int base = super.serializeBody(small, big);
        byte bvS = 0;
        byte bvB = 0;
        // Placeholders are reserved before any field, so writeLevels can later put each buffer's
        // field count in front of its fields.
        final int baseS = writePlaceholder(small);
        final int baseB = writePlaceholder(big);
        int pos;
        if (this.accessRights != null) {
            ++bvB;
            pos = writeHeaderPlaceholder(big, 1659526655);
            this.accessRights.toBytes(big);
            patchLength(big, pos);
        }
        if (this.parentKeys != null) {
            ++bvS;
            pos = writeHeaderPlaceholder(small, -602415628);
            Codec2.writeCount(this.parentKeys.length, small);
            final ElementKey[] parentKeys;
            int length = (parentKeys = this.parentKeys).length;
            for (int i = 0; i < length; ++i) {
                parentKeys[i].toBytes(small);
            }
            patchLength(small, pos);
        }
        if (this.parentRef != null) {
            ++bvB;
            pos = writeHeaderPlaceholder(big, -190875433);
            this.parentRef.toBytes(big);
            patchLength(big, pos);
        }
        if (this.treeContext != null) {
            ++bvS;
            pos = writeHeaderPlaceholder(small, -1351683903);
            this.treeContext.toBytes(small);
            patchLength(small, pos);
        }
        ++bvB;
        pos = writeHeaderPlaceholder(big, -710299492);
        Codec2.writeLong(this.deletedAt, big);
        patchLength(big, pos);
        if (this.description != null) {
            ++bvB;
            pos = writeHeaderPlaceholder(big, -1724546052);
            Codec2.writeString(this.description, big);
            patchLength(big, pos);
        }
        if (this.preview != null) {
            ++bvB;
            pos = writeHeaderPlaceholder(big, -1289032093);
            this.preview.toBytes(big);
            patchLength(big, pos);
        }
        ++bvB;
        pos = writeHeaderPlaceholder(big, 1464125841);
        Codec2.writeLong(this.visibleSince, big);
        patchLength(big, pos);
        if (this.restriction != null) {
            ++bvS;
            pos = writeHeaderPlaceholder(small, -166032504);
            this.restriction.toBytes(small);
            patchLength(small, pos);
        }
        ++bvB;
        pos = writeHeaderPlaceholder(big, 97513095);
        Codec2.writeByte(this.flags, big);
        patchLength(big, pos);
        if (this.itemMeta != null) {
            ++bvB;
            pos = writeHeaderPlaceholder(big, -450004177);
            this.itemMeta.toBytes(big);
            patchLength(big, pos);
        }
        ++bvB;
        pos = writeHeaderPlaceholder(big, 1620576106);
        Codec2.writeLong(this.updatedTime, big);
        patchLength(big, pos);
        if (this.boundOwnerKey != null) {
            ++bvB;
            pos = writeHeaderPlaceholder(big, -615513385);
            this.boundOwnerKey.toBytes(big);
            patchLength(big, pos);
        }
        if (this.pending != null) {
            ++bvB;
            pos = writeHeaderPlaceholder(big, 3373707);
            this.pending.toBytes(big);
            patchLength(big, pos);
        }
        ++bvS;
        pos = writeHeaderPlaceholder(small, -1103403618);
        Codec2.writeByte(this.state, small);
        patchLength(small, pos);
        if (this.tags != null) {
            ++bvB;
            pos = writeHeaderPlaceholder(big, 110120761);
            Codec2.writeCount(this.tags.length, big);
            final SearchTerm[] tags;
            int tagCount = (tags = this.tags).length;
            for (int j = 0; j < tagCount; ++j) {
                tags[j].toBytes(big);
            }
            patchLength(big, pos);
        }
        if (this.shareLink != null) {
            ++bvB;
            pos = writeHeaderPlaceholder(big, -1698396071);
            this.shareLink.toBytes(big);
            patchLength(big, pos);
        }
        ++bvB;
        pos = writeHeaderPlaceholder(big, -243562161);
        Codec2.writeLong(this.createdTime, big);
        patchLength(big, pos);
        // bvS ends between 1 and 4 and bvB between 5 and 14, both within the byte count readBody
        // reads.
        writeLevels(small, bvS, baseS, base);
        this.writeLevels(big, bvB, baseB, base);
        return base + 1;
    }

    @Override
    public Element2 snapshot(final boolean shared) {
        // getLinkedNode calls super.snapshot, so this override does not recurse.
        return this.getLinkedNode(shared);
    }

    @Override
    public Element2 resolveIn(final Resolver resolver) {
        return this.getNodeFor(resolver);
    }

    @Override
    public Element2 getParentElement() throws ElementException {
        // getNode calls super.getParentElement, so this override does not recurse.
        return this.getNode();
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception is thrown as is; the
        // RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
