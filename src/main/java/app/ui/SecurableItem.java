/*
 * Base for elements that carry an access-control list of AclEntry objects and an optional array of
 * KeyedRecord attachments. Entries are looked up, replaced and removed by principal, and
 * unlockFrom takes its key from a container ChatRoom through the subclass's keyFrom. Target ref
 * and owner key come from the chat room. duplicate copies the entries one by one, and readBody and
 * serializeBody round-trip both collections as tagged chunks.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class SecurableItem extends Element2 implements GroupSource {

    private ArrayList entries = new ArrayList();

    private KeyedRecord[] attachments;

    /**
     * Creates the element with a fresh Key2 and a type resolved through the manager's blob store.
     */
    public SecurableItem(ElementKey parent, byte type, SourceProvider go) {
        super(parent, Key2.newInstance(), Services2.getManager().getBlobStore().resolve(type), go);
    }

    /**
     * attachments stays null until the first add, which creates a one-element array. Later adds
     * pass ArrayUtils.addIfAbsent a target array one slot longer.
     */
    public void addAttachment(KeyedRecord record) {
        if (attachments == null) {
            attachments = new KeyedRecord[] { record };
        } else {
            attachments = ArrayUtils.addIfAbsent(attachments, record,
                new KeyedRecord[attachments.length + 1]);
        }
    }

    /**
     * The length check keeps the new array size from going negative: on an empty array, length - 1
     * would throw NegativeArraySizeException.
     */
    public void removeAttachment(KeyedRecord record) {
        if (attachments != null && attachments.length > 0) {
            attachments = ArrayUtils.removeItem(attachments, record, new KeyedRecord[attachments.length - 1]);
        }
    }

    public String getGroupName() {
        return toString();
    }

    @Override
    public void collectKeysInto(Set set) {
        set.add(getRef());
    }

    public abstract Collection collectReferences(HashSet pending);

    @Override
    public void onAttach(Resolver resolver) {

    }

    @Override
    public ElementKey findKey(Resolver go, Set set, Set lookup) {
        return null;
    }

    /**
     * previous must be a container element (asserted) and is cast to ChatRoom, so any other type
     * throws ClassCastException.
     */
    public void unlockFrom(Element2 previous) throws ElementSecurityException {
        assert previous.getKey().isContainerType();
        unlockWith(keyFrom((ChatRoom) previous));
    }

    protected abstract Key2 keyFrom(ChatRoom room);

    public KeyedRecord[] getAttachments() {
        return attachments;
    }

    public AccessGrant snapshot() {
        return new AccessGrant(getCipher(), getOwnerKey(), getKey());
    }

    @Override
    public ElementKey getTargetKey() {
        return Services2.getLevel();
    }

    /**
     * A NotLoggedInException from getChatRoom is rethrown wrapped in StoreException2, and
     * getOwnerRefKey does the same.
     */
    @Override
    public KeyPair getTargetRef() {
        try {
            return getChatRoom().getRef();
        } catch (NotLoggedInException e) {
            throw new StoreException2(e);
        }
    }

    @Override
    public ElementKey getOwnerRefKey() {
        try {
            return getChatRoom().getOwnerKey();
        } catch (NotLoggedInException e) {
            throw new StoreException2(e);
        }
    }

    public ArrayList getEntries() {
        return entries;
    }

    /**
     * Returns the first entry whose principal equals principal, or null if none does.
     */
    public AclEntry findEntry(ElementKey principal) {
        for (Iterator i = entries.iterator(); i.hasNext();) {
            AclEntry next = (AclEntry) i.next();
            if (next.getPrincipal().equals(principal)) {
                return next;
            }
        }
        return null;
    }

    /**
     * Removes every matching entry, not just the first, using the iterator's remove so the list is
     * not changed behind the loop. Returns whether any entry was removed.
     */
    public boolean removeEntries(ElementKey id) {
        boolean result = false;
        for (Iterator i = entries.iterator(); i.hasNext();) {
            AclEntry next = (AclEntry) i.next();
            if (next.getPrincipal().equals(id)) {
                i.remove();
                result = true;
            }
        }
        return result;
    }

    /**
     * An existing entry for principal gets only its rights replaced, which also clears its cached
     * context, and its id and type stay as they were. Otherwise a new type 1 entry is appended, so
     * this method never adds a second entry for a principal already listed.
     */
    public void putEntry(ElementKey principal, PrivateKey key, short id) {
        for (Iterator i = entries.iterator(); i.hasNext();) {
            AclEntry next = (AclEntry) i.next();
            if (next.getPrincipal().equals(principal)) {
                next.setRights(key);
                return;
            }
        }
        entries.add(new AclEntry(principal, key, id));
    }

    /**
     * True only for class ids 5 and 6.
     */
    public static boolean isSpecialType(int classId) {
        if (classId == 6 || classId == 5) {
            return true;
        }
        return false;
    }

    @Override
    public ElementEvent getDescriptor() {
        return new ElementEvent(this, null, EventType.CLEARANCE_LIST_UPDATE);
    }

    /**
     * The cloned list alone would share AclEntry objects with the original, so each slot is
     * replaced with entry.copy(). Later setRights calls on one side then leave the other side
     * untouched.
     */
    public SecurableItem duplicate() {
        SecurableItem copy = (SecurableItem) super.copyItem();
        copy.entries = entries == null ? null : (ArrayList) entries.clone();
        if (entries != null) {
            for (int i = 0; i < entries.size(); i++) {
                AclEntry entry = (AclEntry) entries.get(i);
                copy.entries.set(i, entry.copy());
            }
            return copy;
        } else {
            return copy;
        }
    }

    public SecurableItem() {
    }

    /**
     * An entries chunk replaces the whole list and skips null reads. An attachments chunk
     * allocates exactly count slots.
     */
    @Override
    public int readBody(ByteBuffer buffer) {
        int version = super.readBody(buffer);
        byte segments = buffer.get();
        for (int i = 0; i < segments; i++) {
            int length = Codec2.readChunkLength(buffer);
            int segment = buffer.getInt();
            int partitionStart = buffer.position();
            switch (segment) {
            case -1239345916: {
                int count = Codec2.readCount(buffer);
                entries = new ArrayList();
                for (int c = 0; c < count; c++) {
                    AclEntry entry = AclEntry.read(buffer);
                    if (entry != null) {
                        entries.add(entry);
                    }
                }
                break;
            }
            case 1296516636: {
                int count = Codec2.readCount(buffer);
                attachments = new KeyedRecord[count];
                for (int j = 0; j < count; j++) {
                    KeyedRecord record = KeyedRecord.read(buffer);
                    attachments[j] = record;
                }
                break;
            }
            default:
                addChunk(buffer, length, segment, version);
                break;
            }
            skipChunkRemainder(buffer, partitionStart, length, segment);
        }
        return version + 1;
    }

    /**
     * Both chunks go to serialized, and target gets a group with zero chunks. The entries counter
     * assertion checks that the iterator wrote the count announced before the items.
     */
    @Override
    public int serializeBody(ByteBuffer target, ByteBuffer serialized) {
        int version = super.serializeBody(target, serialized);
        byte targetChildCount = 0;
        byte serializedChildCount = 0;
        int serializedStart = writePlaceholder(target);
        int targetEnd = writePlaceholder(serialized);
        if (attachments != null) {
            serializedChildCount++;
            int header = writeHeaderPlaceholder(serialized, 1296516636);
            Codec2.writeCount(attachments.length, serialized);
            KeyedRecord[] records = attachments;
            int count = records.length;
            for (int index = 0; index < count; index++) {
                KeyedRecord record = records[index];
                record.toBytes(serialized);
            }
            patchLength(serialized, header);
        }
        if (entries != null) {
            serializedChildCount++;
            int header = writeHeaderPlaceholder(serialized, -1239345916);
            int counter = entries.size();
            Codec2.writeCount(counter, serialized);
            for (Iterator i = entries.iterator(); i.hasNext();) {
                AclEntry entry = (AclEntry) i.next();
                entry.toBytes(serialized);
                counter--;
            }
            assert counter == 0;
            patchLength(serialized, header);
        }
        writeLevels(target, targetChildCount, serializedStart, version);
        writeLevels(serialized, serializedChildCount, targetEnd, version);
        return version + 1;
    }

    @Override
    public Version2 copyItem() {
        return duplicate();
    }
}
