package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * One page of a group member's key entries (record type 67). Pages form a chain: firstId points to
 * the page before this one (null on the first page), lastId to the page after it (null on the
 * last). A page holds at most PAGE_SIZE entries; PageList then starts a new one.
 */
public class KeyChain extends Element2 {

    /** The key pages and their entries are stored under; what they carry is encrypted by itself. */
    public static final Key2 DEFAULT_KEY = Key2.defaultKey;

    static final int PAGE_SIZE = 100;

    private static final int FIRST_ID = "firstId".hashCode();

    private static final int LAST_ID = "lastId".hashCode();

    private static final int KEYS = "keys".hashCode();

    private ElementKey firstId;

    private ElementKey lastId;

    private ArrayList<KeyEntry> keys = new ArrayList<KeyEntry>();

    public KeyChain() {
    }

    /** The first page of a group's list. */
    public KeyChain(GroupElement group) {
        super(group, DEFAULT_KEY, group.newKey((byte) 67));
    }

    /** A page following the page with the given key. */
    public KeyChain(GroupElement group, ElementKey previousPage) {
        this(group);
        this.firstId = previousPage;
    }

    public ElementKey getFirstId() {
        return firstId;
    }

    public ElementKey getLastId() {
        return lastId;
    }

    public void setLastId(ElementKey lastId) throws ElementNotInCacheException {
        this.lastId = lastId;
    }

    public boolean isFirst() {
        return firstId == null;
    }

    public boolean isFull() {
        return keys.size() >= PAGE_SIZE;
    }

    public KeyEntry[] getKeys() {
        return keys.toArray(new KeyEntry[keys.size()]);
    }

    public void addKey(PageList list, KeyEntry entry) {
        keys.add(entry);
        list.recordAdded(entry);
    }

    /** Removes the entry for keyId; null when this page has none. */
    public KeyEntry removeKey(PageList list, ElementKey keyId) {
        for (int i = 0; i < keys.size(); i++) {
            KeyEntry entry = keys.get(i);
            if (entry.getKeyId().equals(keyId)) {
                keys.remove(i);
                list.recordRemoved(entry);
                return entry;
            }
        }
        return null;
    }

    /**
     * Adds an entry for the user: a new PageEntry on this page carrying the member's key sealed
     * for the user, listed under key.
     */
    public KeyEntry createEntry(ExtrasHolder extras, PageList list, Key2 key, UserEntity user, GroupMember member)
            throws ProtocolException3 {
        PageEntry page = new PageEntry(this, user, member);
        extras.addExtra(page);
        KeyEntry entry = new KeyEntry(page, key, user.key());
        addKey(list, entry);
        return entry;
    }

    /** Re-encrypts every entry's key id from parentKey to currentKey. */
    public void rekeyAll(Key2 parentKey, Key2 currentKey) throws ProtocolException3 {
        for (int i = 0; i < keys.size(); i++) {
            KeyEntry entry = keys.get(i);
            keys.set(i, new KeyEntry(entry, entry.decryptKeyId(parentKey), currentKey));
        }
    }

    public int countDelivered() {
        int count = 0;
        for (KeyEntry entry : keys) {
            if (entry.isDelivered()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int readBody(ByteBuffer buffer) {
        int size = super.readBody(buffer);
        byte fieldCount = buffer.get();
        for (int i = 0; i < fieldCount; i++) {
            int bodyLen = Codec2.readChunkLength(buffer);
            int typeId = buffer.getInt();
            int endPos = buffer.position();
            if (typeId == FIRST_ID) {
                firstId = ElementKey.read(buffer);
            } else if (typeId == LAST_ID) {
                lastId = ElementKey.read(buffer);
            } else if (typeId == KEYS) {
                int count = Codec2.readCount(buffer);
                keys = new ArrayList<KeyEntry>(Codec2.listCapacity(count, buffer));
                for (int k = 0; k < count; k++) {
                    keys.add(KeyEntry.read(buffer));
                }
            } else {
                addChunk(buffer, bodyLen, typeId, size);
            }
            skipChunkRemainder(buffer, endPos, bodyLen, typeId);
        }
        return size + 1;
    }

    @Override
    public int serializeBody(ByteBuffer out, ByteBuffer eOut) {
        int level = super.serializeBody(out, eOut);
        byte n = 0;
        int levelPos = writePlaceholder(out);
        int entryPos = writePlaceholder2(eOut);
        int p;
        if (firstId != null) {
            n++;
            p = writeHeaderPlaceholder(out, FIRST_ID);
            firstId.toBytes(out);
            patchLength(out, p);
        }
        if (lastId != null) {
            n++;
            p = writeHeaderPlaceholder(out, LAST_ID);
            lastId.toBytes(out);
            patchLength(out, p);
        }
        n++;
        p = writeHeaderPlaceholder(out, KEYS);
        Codec2.writeCount(keys.size(), out);
        for (KeyEntry entry : keys) {
            entry.toBytes(out);
        }
        patchLength(out, p);
        writeLevels(out, n, levelPos, level);
        writeEntries(eOut, (byte) 0, entryPos, level);
        return level + 1;
    }

    /**
     * A page opens with DEFAULT_KEY whatever key is given, as its page entries do (PageEntry):
     * what it carries is encrypted by itself.
     */
    @Override
    public void unlockWith(Key2 key) {
        try {
            super.unlockWith(DEFAULT_KEY);
        } catch (ElementSecurityException e) {
            throw new StoreException2(e);
        }
    }

    @Override
    public void publish(ElementCallback callback) throws ElementException {
        unlockWith((Key2) null);
        callback.onElementUpdated(this);
    }

    @Override
    public short getType() {
        return 67;
    }
}
