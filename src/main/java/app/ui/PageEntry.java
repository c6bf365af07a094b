/*
 * Stores one member's key sealed to one user's public key as an element placed under a KeyChain
 * page. The constructor and setup fix the target page, the member id and the sealed key table;
 * resealFor replaces the key for the same recipient, and lookupKey opens it with the user's
 * private key. unlockWith always unlocks with KeyChain.DEFAULT_KEY, unlockVia and publish go
 * through it, and the fields serialize into the first buffer only.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class PageEntry
        extends Element2 {
    public PageEntry(KeyChain chain, UserEntity user, GroupMember member) {
        // Always stored under KeyChain.DEFAULT_KEY, because unlockWith ignores its argument.
        super(chain, KeyChain.DEFAULT_KEY, chain.newKey((byte) 66));
        setup(user, member, chain.getKey());
    }

    public void setup(UserEntity user, GroupMember member, ElementKey ownerKey) {
        // The member must be readable because its cipher is what gets sealed.
        assert member.isReadable();
        setTargetKey(ownerKey);
        memberKey = member.getKey();
        // The member's current cipher is sealed for the user's public key.
        keyTable = new SealedMessage(user.getPublicKey(), member.getCipher());
    }

    /**
     * The member's key changed (its holders stay): the new key is sealed for the same user.
     */
    public void resealFor(GroupMember member) {
        assert member.getKey().equals(memberKey);
        // The recipient is taken from the existing table, so only the sealed key changes.
        keyTable = new SealedMessage(keyTable.getRecipient(), member.getCipher());
    }

    public ArrayList getChildren() {
        // Returns null rather than an empty list.
        return null;
    }

    public ElementKey getMemberKey() {
        return memberKey;
    }

    public Key2 lookupKey(PrivateKey aPrivateKey)
            throws ProtocolException3 {
        // Throws ProtocolException3 when the private key does not open the table.
        return keyTable.decrypt(aPrivateKey);
    }

    @Override
    public void unlockWith(Key2 key) {
        try {
            // The checked ElementSecurityException is turned into the unchecked StoreException2.
            super.unlockWith(KeyChain.DEFAULT_KEY);
        } catch(ElementSecurityException gz) {
            throw new StoreException2(gz);
        }
    }

    @Override
    public void unlockVia(Resolver aPersistenceManager) {
        unlockWith((Key2) null);
    }

    @Override
    public void publish(ElementCallback aDataStore) throws ElementException {
        // Unlocks before notifying the callback, so the callback sees an unlocked entry.
        unlockVia((Resolver) null);
        aDataStore.onElementUpdated(this);
    }

    @Override
    public ElementEvent getDescriptor() {
        try {
            // Loads the owner element for the event; a failed load yields null instead of an
            // exception.
            return new ElementEvent(getStore().load(null, new KeyPair(getOwnerKey())), this, EventType.GENERAL);
        } catch(ElementException gu) {
            return null;
        }
    }

    @Override
    public int readBody(ByteBuffer buffer) {
        int size = super.readBody(buffer);
        byte fieldCount = buffer.get();
        for(int i = 0; i < fieldCount; i++) {
            int bodyLen = Codec2.readChunkLength(buffer);
            int typeId = buffer.getInt();
            int endPos = buffer.position();
            switch(typeId) {
                case 1376864777:
                    memberKey = ElementKey.read(buffer);
                    break;
                case -1854289283:
                    keyTable = SealedMessage.fromBytes(buffer);
                    break;
                default:
                    addChunk(buffer, bodyLen, typeId, size);
                    break;
            }
            skipChunkRemainder(buffer, endPos, bodyLen, typeId);
        }
        return size + 1;
    }

    @Override
    public int serializeBody(ByteBuffer buffer, ByteBuffer buffer2) {
        int size = super.serializeBody( buffer, buffer2);
        byte firstCount = 0;
        byte secondCount = 0;
        int bodyStart = writePlaceholder(buffer);
        // The second buffer still gets a placeholder and a zero count, so a reader finds a count
        // byte there too.
        int secondStart = writePlaceholder(buffer2);
        int refPos;
        if(keyTable != null) {
            firstCount += 1;
            refPos = writeHeaderPlaceholder( buffer, -1854289283);
            keyTable.toBytes(buffer);
            patchLength(buffer, refPos);
        }
        if(memberKey != null) {
            firstCount += 1;
            refPos = writeHeaderPlaceholder( buffer, 1376864777);
            memberKey.toBytes(buffer);
            patchLength(buffer, refPos);
        }
        writeLevels(buffer, firstCount, bodyStart, size);
        writeLevels(buffer2, secondCount, secondStart, size);
        return size + 1;
    }

    @Override
    public short getType() {
        return (short) 66;
    }

    public PageEntry() {
    }

    private SealedMessage keyTable;
    private ElementKey memberKey;
}
