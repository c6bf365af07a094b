/*
 * Models one group member as an Element2 that holds its name, role, invite key, shared key (the
 * publicKey field), pending key, the keys it holds for other members, its own asymmetric key pair
 * and a PageList of key pages. Constructors set the keys and key pair, and load later attaches a
 * fresh PageList and clears the pending and placeholder keys. keyFor, shareKeyWith and
 * redistributeKeys hand keys from keyMap or this member's cipher to other members through
 * unlockWith or setSharedKey. The fields travel as tagged chunks split over two buffers, and
 * readBody decodes every tag. cachedView is derived from the private key and is rebuilt lazily
 * after initStores resets it.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A member with a name, a role, keys it holds for other members, its own key pair and a page list.
 * Role, page list, asymmetricKey and the name go to the first buffer. Every Key2, keyMap and the
 * private key go to the second.
 */
public class GroupMember
        extends Element2 implements ActionMarker {
    @Override
    public GroupMember copyItem() {
        return copyMember();
    }

    /**
     * Only this constructor creates a placeholderKey, and load clears it again.
     */
    public GroupMember(Element2 parent, Key2 sharedKey, Key2 pendingKey, AsymmetricKeyPair keyPair) {
        this(parent, Messages2.getString("role.Administrator"), sharedKey, pendingKey, GroupRole.GROUP_ADMIN, keyPair);
        placeholderKey = Key2.newInstance();
    }

    public GroupMember(Element2 parent, String name, KeyPairGeneratorThread keySource,
                       Key2 sharedKey, Key2 pendingKey, GroupRole role) throws InterruptedException {
        // awaitKeyPair may block, hence InterruptedException.
        this(parent, name, sharedKey, pendingKey, role, keySource.awaitKeyPair());
    }

    /**
     * The parameter order matters: aPublicKey becomes publicKey (the shared key) and aKey becomes
     * pendingKey, and a null shared key trips the assert.
     */
    private GroupMember(Element2 parent, String name, Key2 aPublicKey,
                        Key2 aKey, GroupRole role, AsymmetricKeyPair keyPair) {
        super(parent, Key2.newInstance(), parent.newKey((byte) 7));
        memberName = name;
        pendingKey = aKey;
        assert aPublicKey != null;
        publicKey = aPublicKey;
        this.role = role;
        initStores(keyPair);
    }

    /**
     * Builds a new PageList, which creates a first KeyChain and adds it to extras; because
     * serializeBody skips null fields, the pending and placeholder chunks disappear after this.
     */
    public void load(GroupElement parent, ExtrasHolder extras, boolean firstMember)
            throws DefaultError,
            ElementSecurityException {
        copyFrom(parent);
        pageList = new PageList(parent, extras, firstMember);
        pendingKey = null;
        placeholderKey = null;
    }

    public PageList getPageList() {
        return pageList;
    }

    /**
     * Besides the superclass update, a new key pair replaces keyStore and asymmetricKey, and
     * cachedView is reset so it is rebuilt from the new private key.
     */
    @Override
    public void updateKey() {
        super.updateKey();
        initStores(new AsymmetricKeyPair());
    }

    /**
     * Precondition: the member is readable and the new shared key is non-null.
     */
    public void updateKeys(Key2 aKey, Key2 aPublicKey) {
        assert isReadable();

        assert aPublicKey != null;
        publicKey = aPublicKey;
        pendingKey = aKey;
    }

    /**
     * cachedView is cleared because it was built from the previous private key.
     */
    private void initStores(AsymmetricKeyPair aKeyPair) {
        cachedView = null;
        keyStore = aKeyPair.getPrivateKey();
        asymmetricKey = aKeyPair.getPublicKey();
    }

    public boolean isAdmin() {
        if (role == GroupRole.GROUP_ADMIN)
            return true;
        return false;
    }

    public Key2 getInviteKey() {
        return inviteKey;
    }

    public PrivateKey getKeyStore() {
        return keyStore;
    }

    /**
     * Built on first use from this member, its owner key and its private key, then reused until
     * initStores clears it.
     */
    public EncryptedSignature getCachedView() {
        if (cachedView == null)
            cachedView = new EncryptedSignature(
                    this, getOwnerKey(),
                    getKeyStore());
        return cachedView;
    }

    public Key2 getPublicKey() {
        return publicKey;
    }

    /**
     * The shared key, the one the constructors take as sharedKey and updateKeys replaces.
     */
    public void setSharedKey(Key2 aSharedKey) {
        publicKey = aSharedKey;
    }

    public Key2 getPendingKey() {
        return pendingKey;
    }

    public String getName() {
        return memberName;
    }

    /**
     * Returns false and changes nothing when the name is already equal; memberName must be
     * non-null here.
     */
    public boolean rename(String newName) {
        if (memberName.equals(newName))
            return false;
        memberName = newName;
        return true;
    }

    /**
     * Creates the map on first use; a second key for the same member id replaces the first.
     */
    public void addKeyForMember(ElementKey memberId, Key2 memberKey) {
        if (keyMap == null)
            keyMap = new HashMap();
        keyMap.put(memberId, memberKey);
    }

    /**
     * This member's own key comes from getCipher, not keyMap. An unknown member throws
     * StoreException2 carrying this member's name and version.
     */
    public Key2 keyFor(ElementKey memberId) {
        // Asking for this member's own id returns its cipher even when keyMap holds nothing.
        if (memberId.equals(getKey()))
            return getCipher();
        if (keyMap == null || keyMap.get(memberId) == null)
            throw new StoreException2(this.toString());
        else
            return (Key2) keyMap.get(memberId);
    }

    /**
     * First tries the key stored in the Membership snapshot, and schedules a notification only if
     * the recorded role differs from the current one. If that unlock throws
     * ElementSecurityException (scheduleNotify can also throw it), it falls back to decrypting the
     * PageEntry's sealed key with the group profile's private key and then always schedules a
     * notification. A decryption failure there is rethrown as ElementSecurityException.
     */
    public void refreshFromRecord(ChatRoom groupProfile,
                                  Membership memberRecord, PageEntry record)
            throws ElementSecurityException {
        try {
            unlockWith(memberRecord.getDecodedValue());
            if (memberRecord.getRole() != getRole())
                scheduleNotify(groupProfile, record);
        } catch (ElementSecurityException e) {
            try {
                unlockWith(record.lookupKey(groupProfile.getPrivateKey()));
                scheduleNotify(groupProfile, record);
            } catch (ProtocolException3 u) {
                throw new ElementSecurityException(
                        this, u);
            }
        }
    }

    /**
     * Returns 0 when there is no first page; otherwise it loads the first page's KeyChain from the
     * store and returns its delivered count. pageList must already be set by load or readBody.
     */
    public int countEntries() throws DefaultError {
        if (pageList.getFirstPage() == null)
            return 0;
        KeyChain chain = (KeyChain) getStore().createRecordAt(
                null, getOwnerKey(),
                pageList.getFirstPage());
        return chain.countDelivered();
    }

    /**
     * Tries the grants in order: the same member gets this member's cipher, an admin hands over
     * the keyMap entry (keyFor throws if there is none), and when sushi is true a non-null invite
     * key is used. Any other case throws ElementSecurityException naming the target.
     */
    public void shareKeyWith(GroupMember thisMember, boolean sushi)
            throws ElementSecurityException {
        if (thisMember.getKey().equals(getKey()))
            thisMember.unlockWith(getCipher());
        else if (isAdmin())
            thisMember.unlockWith(keyFor(thisMember.getKey()));
        else if (sushi && inviteKey != null)
            thisMember.unlockWith(inviteKey);
        else
            throw new ElementSecurityException(
                    "No access to " + thisMember.getName(), thisMember);
    }

    private void scheduleNotify(ChatRoom groupProfile,
                                PageEntry record) throws ElementSecurityException {
        // The transaction targets the record's owner and the record itself, and watch starts it.
        AcceptTransaction job = new AcceptTransaction(
                groupProfile, record.getOwnerKey(), record.getKey());
        job.watch();
    }

    /**
     * Every element must be a GroupMember; this member is skipped. Readable members get the keyMap
     * entry as their new shared key, while unreadable ones are unlocked with it, so keyMap must
     * exist once any other member is passed.
     */
    public void redistributeKeys(Collection keys)
            throws ElementSecurityException {
        for (Iterator iterator = keys.iterator(); iterator.hasNext(); ) {
            GroupMember member = (GroupMember) iterator.next();
            if (!member.getKey().equals(getKey())) {
                Key2 key = (Key2) keyMap.get(member.getKey());
                if (member.isReadable())
                    member.setSharedKey(key);
                else
                    member.unlockWith(key);
            }
        }

    }

    /**
     * The invite key is updated in both branches; only a real role change returns true. For
     * example, calling it with the current role still replaces or clears inviteKey but returns
     * false.
     */
    public boolean changeRole(GroupRole aRole, Key2 anInviteKey) {
        assert anInviteKey != null;
        if (role == aRole) {
            updateInviteKey(anInviteKey);
            return false;
        } else {
            role = aRole;
            updateInviteKey(anInviteKey);
            return true;
        }
    }

    /**
     * A role without INVITE_MEMBERS is first turned into its toInvitor form, so the following
     * updateInviteKey keeps the given key when that role allows inviting.
     */
    public void downgradeRole(Key2 anInviteKey) {
        if (!role.allows(Permission.INVITE_MEMBERS))
            role = role.toInvitor();
        updateInviteKey(anInviteKey);
    }

    /**
     * Roles that cannot invite always end up with a null inviteKey, so losing the permission drops
     * the key too.
     */
    public void updateInviteKey(Key2 anInviteKey) {
        if (role.allows(Permission.INVITE_MEMBERS)) {
            assert anInviteKey != null;
            inviteKey = anInviteKey;
        } else {
            inviteKey = null;
        }
    }

    public GroupRole getRole() {
        return role;
    }

    /**
     * Only the owner element's id gets this member's role; any other id gets GroupRole.NONE.
     */
    public GroupRole roleFor(ElementKey id) {
        // Any id other than the owner element's gets GroupRole.NONE, not this member's role.
        return id.equals(getOwnerKey()) ? getRole() : GroupRole.NONE;
    }

    /**
     * keyMap gets its own HashMap so puts on the copy do not reach the original, though the
     * ElementKey and Key2 objects inside are shared; pageList is copied through copyList.
     */
    public GroupMember copyMember() {
        GroupMember member = (GroupMember) super.copyItem();
        if (keyMap != null)
            member.keyMap = (HashMap) keyMap.clone();
        if (pageList != null)
            member.pageList = pageList.copyList();
        return member;
    }

    @Override
    public short getType() {
        return (short) 65;
    }

    @Override
    public String toString() {
        // A member named x at version 3 prints as "x v3".
        return (new StringBuilder()).append(getName()).append(" v").append(version()).toString();
    }

    /**
     * After the superclass part it reads a field count byte, then that many chunks, each a length,
     * an int tag and a body. Known tags fill fields, covering tags from either serializeBody
     * buffer; unknown ones are kept through addChunk. skipChunkRemainder runs after every chunk
     * with the body start and length.
     */
    @Override
    public int readBody(ByteBuffer buffer) {
        int size = super.readBody(buffer);
        byte fieldCount = buffer.get();
        for (int i = 0; i < fieldCount; i++) {
            int bodyLen = Codec2.readChunkLength(buffer);
            int typeId = buffer.getInt();
            int endPos = buffer.position();
            switch (typeId) {
                default:
                    addChunk(buffer, bodyLen, typeId, size);
                    break;

                case -969134960:
                    placeholderKey = Key2.readKey(buffer);
                    break;

                case 3322014:
                    pageList = (PageList) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buffer);
                    break;

                case 1304991983:
                    role = GroupRole.fromBytes(buffer);
                    break;

                case 573318762:
                    inviteKey = Key2.readKey(buffer);
                    break;

                case -1613997840:
                    publicKey = Key2.readKey(buffer);
                    break;

                case 1976159546:
                    pendingKey = Key2.readKey(buffer);
                    break;

                case -815694947:
                    // Reads a count, then that many id and key pairs, and replaces any earlier
                    // map.
                    int count = Codec2.readCount(buffer);
                    keyMap = new HashMap(count);
                    for (int j = 0; j < count; j++) {
                        ElementKey memberId = ElementKey.read(buffer);
                        Key2 memberKey = Key2.readKey(buffer);
                        keyMap.put(memberId, memberKey);
                    }

                    break;

                case -266779615:
                    memberName = Codec2.readString(buffer);
                    break;

                case -1876070948:
                    keyStore = PrivateKey.fromBytes(buffer);
                    break;

                case 1446899510:
                    asymmetricKey = PublicKey.fromBytes(buffer);
                    break;
            }
            skipChunkRemainder(buffer, endPos, bodyLen, typeId);
        }

        // Returns the superclass size plus one, matching serializeBody.
        return size + 1;
    }

    /**
     * Reserves a count placeholder in each buffer, then writes each non-null field as a header
     * placeholder, body and patched length, and counts chunks per buffer. Role, page list,
     * asymmetricKey and name go to buffer, and the rest go to secondary.
     */
    @Override
    public int serializeBody(ByteBuffer buffer, ByteBuffer secondary) {
        int size = super.serializeBody(buffer, secondary);
        byte firstCount = 0;
        byte secondCount = 0;
        int bodyStart = writePlaceholder(buffer);
        int secondStart = writePlaceholder(secondary);
        if (placeholderKey != null) {
            secondCount++;
            int refPos = writeHeaderPlaceholder(secondary, -969134960);
            placeholderKey.toBytes(secondary);
            patchLength(secondary, refPos);
        }
        if (role != null) {
            firstCount++;
            int refPos = writeHeaderPlaceholder(buffer, 1304991983);
            role.toBytes(buffer);
            patchLength(buffer, refPos);
        }
        if (inviteKey != null) {
            secondCount++;
            int refPos = writeHeaderPlaceholder(secondary, 573318762);
            inviteKey.toBytes(secondary);
            patchLength(secondary, refPos);
        }
        if (publicKey != null) {
            secondCount++;
            int refPos = writeHeaderPlaceholder(secondary, -1613997840);
            publicKey.toBytes(secondary);
            patchLength(secondary, refPos);
        }
        if (pendingKey != null) {
            secondCount++;
            int refPos = writeHeaderPlaceholder(secondary, 1976159546);
            pendingKey.toBytes(secondary);
            patchLength(secondary, refPos);
        }
        if (keyMap != null) {
            secondCount++;
            int refPos = writeHeaderPlaceholder(secondary, -815694947);
            int count = keyMap.size();
            Codec2.writeCount(count, secondary);
            // count falls by one per written entry, so the assert checks that the entries written
            // match the count header.
            for (Iterator iterator = keyMap.entrySet().iterator(); iterator.hasNext(); count--) {
                Map.Entry parent = (Map.Entry) iterator.next();
                ElementKey memberId = (ElementKey) parent.getKey();
                Key2 memberKey = (Key2) parent.getValue();
                memberId.toBytes(secondary);
                memberKey.toBytes(secondary);
            }

            assert count == 0;
            patchLength(secondary, refPos);
        }
        if (pageList != null) {
            firstCount++;
            int refPos = writeHeaderPlaceholder(buffer, 3322014);
            pageList.toBytes(buffer);
            patchLength(buffer, refPos);
        }
        if (keyStore != null) {
            secondCount++;
            int refPos = writeHeaderPlaceholder(secondary, -1876070948);
            keyStore.toBytes(secondary);
            patchLength(secondary, refPos);
        }
        if (asymmetricKey != null) {
            firstCount++;
            int refPos = writeHeaderPlaceholder(buffer, 1446899510);
            asymmetricKey.toBytes(buffer);
            patchLength(buffer, refPos);
        }
        if (memberName != null) {
            firstCount++;
            int refPos = writeHeaderPlaceholder(buffer, -266779615);
            Codec2.writeString(memberName, buffer);
            patchLength(buffer, refPos);
        }
        // The per-buffer counts are written into the placeholders reserved at the start.
        writeLevels(buffer, firstCount, bodyStart, size);
        writeLevels(secondary, secondCount, secondStart, size);
        return size + 1;
    }

    /**
     * Leaves every field null for readBody to fill.
     */
    public GroupMember() {
    }

    private PrivateKey keyStore;
    private PublicKey asymmetricKey;
    /**
     * Holds the shared key, and setSharedKey and updateKeys replace it.
     */
    private Key2 publicKey;
    private Key2 pendingKey;
    private Key2 inviteKey;
    /**
     * Only the admin constructor sets this, and load clears it.
     */
    private Key2 placeholderKey;
    private GroupRole role;
    private String memberName;
    /**
     * Maps a member's ElementKey to the Key2 this member holds for it; it stays null until the
     * first addKeyForMember or read.
     */
    private HashMap keyMap;
    private PageList pageList;
    /**
     * Derived from keyStore and never written out by serializeBody.
     */
    private transient EncryptedSignature cachedView;
}
