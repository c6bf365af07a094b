package app.ui;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Set;

/**
 * A folder node: an item node whose children are linked through its link table (an ItemSet) and
 * whose keys are kept in its folder data. The plain folder (packet type 2, key type 15) accepts
 * files and folders as children; subclasses narrow type, rights and body.
 */
public class LinkedFolder extends AbstractNode {

    /**
     * The link table; null until initLinkTable is called or a body with it is read.
     */
    private ItemSet linkTable;

    private PermissionPropagator definition;

    private boolean loaded;

    public LinkedFolder() {
        super();
    }

    /**
     * A root folder, owned by ownerKey, that is not placed under a parent node.
     */
    public LinkedFolder(ElementKey ownerKey, ElementKey key, long updatedTime, SourceProvider loader) {
        super(ownerKey, key, updatedTime, loader);
        loaded = true;
    }

    public LinkedFolder(ElementKey key, AbstractNode parent, RootName name, long createTime, boolean deleted) {
        this(key, parent, name, createTime, deleted, null);
    }

    /**
     * @param folderData the folder's keys; null gives the folder keys of its own under the power
     *            key of the parent's context, which the parent hands down (ensurePublicLink), as a
     *            node that can be made public (shared on the web, LockedMoveCommand, MemberRemoval).
     */
    public LinkedFolder(ElementKey key, AbstractNode parent, RootName name, long createTime, boolean deleted,
            FolderKeys folderData) {
        super(key, parent, name, createTime, deleted);
        setAccessRecord(folderData != null ? folderData
                : new PublicNode(parent.getTreeContext().getKey(), getCipher()));
        loaded = true;
    }

    @Override
    public short getType() {
        return 2;
    }

    /**
     * Key types of the children this folder accepts: files (18, 19) and plain folders (15).
     */
    @Override
    public byte[] getHash() {
        return new byte[] {15, 18, 19};
    }

    public boolean isSearchable() {
        return true;
    }

    public boolean isExpandable() {
        return true;
    }

    public FolderKeys getFolderData() {
        return (FolderKeys) getTreeContext();
    }

    /**
     * Another copy of this folder (an older or newer version) that is readable lends its keys: its
     * power key opens this copy's folder keys as well, so the folders below it open too; when it
     * holds none (or the keys were rolled since), its cipher opens this copy alone.
     */
    @Override
    public void unlockIfNeeded(Element2 origin) throws ElementSecurityException {
        if (!isReadable() && origin instanceof LinkedFolder && getFolderData() != null
                && ((LinkedFolder) origin).getFolderData() != null) {
            Key2 power = ((LinkedFolder) origin).getFolderData().getKey();
            if (power != null) {
                try {
                    getFolderData().decryptWithPowerKey(this, power);
                    return;
                } catch (AlreadyUnlockedException e) {
                    return;
                } catch (ElementSecurityException e) {
                    // the keys were rolled: the cipher below still opens this copy
                }
            }
        }
        super.unlockIfNeeded(origin);
    }

    /**
     * Opens the folder through its parent (ItemNode); a public folder (LockedMoveCommand) that its
     * parent does not open, as another user's, opens with the key its folder node keeps for
     * everyone (PublicNode.publish).
     */
    @Override
    public void ensurePublicLink(Element2 element) throws ElementSecurityException {
        try {
            super.ensurePublicLink(element);
        } catch (ElementSecurityException e) {
            if (!(getFolderData() instanceof PublicNode) || !((PublicNode) getFolderData()).isPublic()) {
                throw e;
            }
            try {
                ((PublicNode) getFolderData()).publish(this);
            } catch (AlreadyUnlockedException e2) {
                // readable already
            }
        }
    }

    protected void setAccessRecord(AccessContext record) {
        setTreeContext(record);
    }

    /**
     * The key of this folder's own element of the given type (for example its recycle bin), the
     * same each time.
     */
    public ElementKey keyFor(byte type) {
        ElementKey own = key();
        return new ElementKey(own.getId(), own.getCategory(), type);
    }

    /**
     * Whether the given transaction store holds another copy of this folder than this one, e.g. an
     * older one read before the lock; FileElement asserts that a file is created under the store's
     * own (locked) copy of its folder.
     */
    public boolean containsStore(ExtrasHolder store) {
        return store.resolve(getRef()) != this;
    }

    public ElementKey getElementKey() {
        return key();
    }

    public ElementKey getId() {
        return key();
    }

    /**
     * The key under which the folder's keys are found: the folder's own key.
     */
    public ElementKey getFolderFor() {
        return key();
    }

    /**
     * The node this folder lies in.
     */
    public AbstractNode getContainer() throws ElementException {
        return getNode();
    }

    public GroupRole getRights() throws ElementException {
        return getInheritedRights();
    }

    /**
     * The access the signed-in user has to this folder for writing it: the role it inherits. What
     * a kind of folder narrows its rights to (getRights, e.g. the favorites) is what may be put in
     * it, not whether the folder itself may change (a new sibling locks it, FolderPlacer).
     */
    public GroupRole getAccessLevel() throws ElementException {
        return getInheritedRights();
    }

    /**
     * Whether the folder can no longer be changed; plain folders never are.
     */
    public boolean isFrozen() {
        return false;
    }

    public Name getItemName() {
        return getResolvedRef();
    }

    /**
     * Unlocks the folder with the key its parent hands down, if it is not readable yet.
     */
    public void tryUnlock() throws NotLoggedInException, ElementSecurityException {
        if (!isReadable()) {
            unlock();
        }
    }

    /**
     * Makes the folder readable for everyone an access entry opens it to; a plain folder unlocks
     * through its parent as tryUnlock does (GroupElement uses its own keys).
     */
    public void ensurePublic() throws NotLoggedInException, ElementSecurityException {
        tryUnlock();
    }

    /**
     * Opens the folder with the private key an access entry carries (the link info sealed for
     * it, FolderKeys.decryptWithPrivateKey); a folder already readable stays as it is.
     */
    public void applyShare(PrivateKey key) throws ElementSecurityException {
        if (!isReadable()) {
            getFolderData().decryptWithPrivateKey(this, key);
        }
    }

    /**
     * Opens the folder again with a member's password key (FolderKeys.decryptWithPassword): an
     * ElementSecurityException says the key no longer opens it. A folder already readable only
     * has the key checked.
     */
    public void rekey(Key2 key) throws ElementSecurityException {
        try {
            getFolderData().decryptWithPassword(this, key);
        } catch (AlreadyUnlockedException e) {
            // the password key opened the power key; the folder was readable already
        }
    }

    /**
     * Key type of a sync info (FileRecord: a type-30 child of its owner's room). The key of each
     * sync info linked to this folder sits in the folder's access rights; RemoveKeysOp takes it
     * out again.
     */
    private static final byte SYNC_INFO_TYPE = 30;

    /**
     * The refs of the sync infos linked to this folder; empty when there are none. A sync info is
     * linked by its owner (SyncFolder registers only its own), so each key is paired with the
     * signed-in user.
     */
    public KeyPair[] getRefs() {
        java.util.List keys = getAccessRights().listByTags(SYNC_INFO_TYPE);
        ElementKey user = Services2.getConfig().getUserId();
        KeyPair[] refs = new KeyPair[keys.size()];
        for (int i = 0; i < refs.length; i++) {
            refs[i] = new KeyPair(user, (ElementKey) keys.get(i));
        }
        return refs;
    }

    /**
     * Links a sync info to this folder (a ref already linked stays once).
     */
    public void addRef(KeyPair ref) {
        if (getAccessRights().addChild(ref.getInnerKey())) {
            markDirty();
        }
    }

    /**
     * Adds the keys held in the folder's access rights to keys.
     */
    public void collectRightKeys(Set keys) throws ElementException {
        keys.addAll(getAccessRights().asList());
    }

    /**
     * Whether the signed-in user may change who has access to this folder.
     */
    public boolean canManageAccess() throws ElementException {
        return getRights().allows(Permission.MANAGE_ACCESS_RIGHTS);
    }

    @Override
    public ItemSet getIndex() {
        // A table read from bytes opens with the files key, which the folder's keys give only
        // after its body is read (FolderKeys.decryptWithPowerKey).
        if (linkTable != null && getFolderData() != null && getFolderData().getFilesKey() != null) {
            linkTable.load(getFolderData().getFilesKey());
        }
        return linkTable;
    }

    public void initLinkTable(ItemSet table) {
        this.linkTable = table;
        markDirty();
    }

    /**
     * A link-table record for the link, kept under the files key the folder's link table uses
     * (FolderKeys.createLinkTable).
     */
    public EntryRecord createLinkFor(ExtendedRecord2 link) {
        return new EntryRecord(link, getFolderData().getFilesKey());
    }

    /**
     * Adds the keys of the entries in the link table to refs.
     */
    public void collectLinkRefs(Set refs) {
        if (linkTable == null) {
            return;
        }
        ExtendedRecord2[] entries = linkTable.entryArray();
        for (int i = 0; i < entries.length; i++) {
            refs.add(entries[i].getKey());
        }
    }

    /**
     * The key of the child linked under the name, or null.
     */
    public ElementKey findChildByRef(Name ref) {
        return findKey(ref);
    }

    @Override
    public void removeEntries(ExtendedRecord2[] keymaps, HashMap map, Bundle nodeLocks) {
        super.removeEntries(keymaps, map, nodeLocks);
        markDirty();
    }

    /**
     * Marks the folder as changed, so the next write stores it again.
     */
    public void markDirty() {
        setStateBit((byte) 1, true);
    }

    @Override
    public PermissionPropagator getDefinition() {
        if (definition == null) {
            definition = new PermissionPropagator(this, getFolderData());
        }
        return definition;
    }

    /**
     * Hands the folder's keys down to its children.
     */
    public void propagateKeys(Resolver resolver) throws DefaultError, ServiceException2, ElementSecurityException {
        getDefinition().propagate(resolver);
    }

    /**
     * Checks the folder's place in the key tree against the node it hangs under (the cryptree
     * check Folder2.flush runs; GroupElement.relinkFrom does the same for a group).
     */
    public void relink() throws MultipleElementException, ServiceException2 {
        Resolver resolver = getStore();
        AbstractNode item = (AbstractNode) resolver.fetch(null, getTargetRef(), true);
        checkReadableDeep(resolver, item.getCipher(), item.getTreeContext());
    }

    /**
     * Opens this folder with the keys of the folder it lies in now (a move reapplies the
     * destination's folder data to the moved folders, VisibilityHelper); an open folder stays
     * open. A refusal is reported as ServiceException2, as the readability checks report it.
     */
    public void unlockWith(ExtrasHolder context, FolderKeys parentKeys) throws ServiceException2 {
        try {
            // lets the undeclared checked exception be caught below
            if (false) {
                throw (AlreadyUnlockedException) null;
            }
            getTreeContext().grantTo(this, parentKeys);
        } catch (AlreadyUnlockedException e) {
            assert isReadable();
        } catch (ElementSecurityException e) {
            throw new ServiceException2("Element " + this + " does not open with the keys of its folder");
        }
    }

    @Override
    public boolean isLoaded() {
        return loaded || isReadable();
    }

    /**
     * Fetches the folder from the store unless it is loaded, and reports the steps to completion.
     */
    @Override
    public void load(Resolver manager, ClearanceListener completion) {
        boolean wasLoaded = isLoaded();
        completion.onBegin(this, wasLoaded);
        if (!wasLoaded) {
            manager.fetch(getSource(), getRef(), false);
            loaded = true;
        }
        completion.onReady(this);
        completion.onComplete(this, true);
    }

    @Override
    public Name schema() {
        return getResolvedRef();
    }

    @Override
    protected Key2 buildInfo(Resolver resolver) {
        return getFolderData().getFolderKey();
    }

    @Override
    public byte getKind() {
        return (byte) getType();
    }

    /**
     * A copy of this folder with its own link table.
     */
    public LinkedFolder copyFolder() {
        LinkedFolder copy = (LinkedFolder) copyItem();
        if (linkTable != null) {
            copy.linkTable = linkTable.deepCopy();
        }
        return copy;
    }

    @Override
    public int readBody(ByteBuffer buffer) {
        int baseCount = super.readBody(buffer);
        byte fieldCount = buffer.get();
        for (int i = 0; i < fieldCount; i++) {
            int bodyLen = Codec2.readChunkLength(buffer);
            int fieldKey = buffer.getInt();
            int pos = buffer.position();
            switch (fieldKey) {
            case 1194524218: {
                linkTable = ItemSet.fromBytes(buffer);
                break;
            }
            default:
                addChunk(buffer, bodyLen, fieldKey, baseCount);
            }
            skipChunkRemainder(buffer, pos, bodyLen, fieldKey);
        }
        loaded = true;
        return baseCount + 1;
    }

    @Override
    public int serializeBody(ByteBuffer o, ByteBuffer references) {
        int baseCount = super.serializeBody(o, references);
        byte headCount = 0;
        byte levelCount = 0;
        int headerRef = writePlaceholder(o);
        int levelRef = writePlaceholder2(references);
        // The link table holds names, so it goes to the references section.
        if (linkTable != null) {
            levelCount++;
            int pos = writeHeaderPlaceholder(references, 1194524218);
            linkTable.toBytes(references);
            patchLength(references, pos);
        }
        writeEntries(o, headCount, headerRef, baseCount);
        writeLevels(references, levelCount, levelRef, baseCount);
        return baseCount + 1;
    }
}
