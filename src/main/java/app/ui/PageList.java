/*
 * Keeps a member's chain of KeyChain pages by its first and last page ids, a keyContext KeyMessage
 * from which the page key is decrypted, and two counters split by whether an entry is delivered.
 * The counters are active only while primaryCount is not negative. The constructor creates and
 * registers a single page; allocatePage appends a page when the last one is full, and rekeyPages
 * steps the key and re-keys every page from last to first. readBody and writeBody store the fields
 * as tagged chunks.
 */
package app.ui;

import java.nio.ByteBuffer;

public class PageList
        extends TypedRecord2
        implements Cloneable {
    public PageList(GroupElement element, ExtrasHolder extras,
                    boolean primary)
            throws DefaultError,
            ElementSecurityException {
        // The new chain is both first and last page until allocatePage adds one.
        KeyChain chain = new KeyChain(element);

        extras.addExtra(chain);
        firstPage = chain.getKey();
        lastPage = chain.getKey();
        // A primary list starts counting at 0, while any other gets -1, which turns counting off.
        primaryCount = primary
                ? 0 : -1;
        secondaryCount = 0;
        assert firstPage != null;
        assert lastPage != null;
        // keyContext is built from the element's ensured key and a fresh Key2.
        keyContext = new KeyMessage(element.ensureKey(), Key2.newInstance());
    }

    public KeyChain allocatePage(GroupElement GroupElement,
                                 ExtrasHolder extras) throws ElementNotInCacheException {
        // Only the last page receives new entries, so it is the one checked for room.
        KeyChain chain = (KeyChain) extras.resolve(new
                KeyPair(GroupElement.getKey(), lastPage));
        if(chain.isFull()) {
            // The new page is given the full page's key, the full page's lastId points at the new
            // one, and lastPage advances, which links the pages both ways.
            KeyChain next = new KeyChain(GroupElement, chain.getKey());
            chain.setLastId(next.getKey());
            lastPage = next.getKey();
            extras.addExtra(next);
            return next;
        }
        return chain;
    }

    // Counts are only tracked while primaryCount is non-negative.
    public boolean isTracking() {
        if(primaryCount >= 0)
            return true;
        return false;
    }

    /**
     * Can also turn tracking on or off, for example setCounts(-1, 0) stops all counting.
     */
    public void setCounts(int i, int j) {
        primaryCount = i;
        secondaryCount = j;
    }

    /**
     * Delivered entries count as primary and the rest as secondary; nothing changes when tracking
     * is off.
     */
    public void recordAdded(KeyEntry GroupKey2) {
        if(isTracking()) {
            if(GroupKey2.isDelivered())
                primaryCount++;
            else
                secondaryCount++;
        }
    }

    /**
     * Moves one entry from secondary to primary, for example 3 and 2 become 4 and 1.
     */
    public void rotateCounts() {
        if(isTracking()) {
            secondaryCount--;
            primaryCount++;
        }
    }

    public void recordRemoved(KeyEntry GroupKey2) {
        if(isTracking()) {
            if(GroupKey2.isDelivered())
                primaryCount--;
            else
                secondaryCount--;
        }
    }

    public int totalCount() {
        // 0 when not tracking, whereas the two getters return -1.
        if(isTracking())
            return primaryCount + secondaryCount;
        return 0;
    }

    public int getPrimaryCount() {
        return isTracking() ? primaryCount : -1;
    }

    public int getSecondaryCount() {
        return isTracking() ? secondaryCount : -1;
    }

    /**
     * Decrypts the current key with publicKey, steps it with nextKey and stores the result as the
     * new keyContext before touching any page. It then walks from lastPage through getFirstId,
     * calling rekeyAll with the old and new keys on each page until isFirst. For pages A, B and C
     * it re-keys C, then B, then A.
     */
    public void rekeyPages(ExtrasHolder extras, ElementKey ownerKey, Key2 publicKey)
            throws ProtocolException3 {
        Key2 key = keyContext.decrypt(publicKey);
        Key2 nextKey = key.nextKey();
        keyContext = new KeyMessage(publicKey, nextKey);
        KeyChain chain = (KeyChain) extras.resolve(new KeyPair(ownerKey, lastPage));
        Key2 parentKey = key;
        Key2 currentKey = nextKey;
        while(true) {
            chain.rekeyAll(parentKey, currentKey);
            if(chain.isFirst())
                break;
            chain = (KeyChain) extras.resolve(new KeyPair(ownerKey, chain.getFirstId()));
        }
    }

    public void rebuildKeys(Key2 publicKey, Key2 newKey)
            throws ProtocolException3 {
        // The current key is read through deriveKey with publicKey and paired with newKey in a new
        // keyContext; the pages themselves are not touched.
        keyContext = new KeyMessage(newKey, deriveKey(publicKey));
    }

    /**
     * Walks the pages forward, then backward. Every entry must decrypt to getKeyType() 11, and its
     * PageEntry must target the page holding it. Apart from the lookups, the checks are asserts. A
     * page missing from the cache ends that walk quietly, and a missing entry is skipped.
     */
    public void verifyPages(Resolver resolver, ElementKey ownerKey, Key2 publicKey)
            throws ProtocolException3 {
        // The key is decrypted once and used for every entry check in both walks.
        Key2 key = keyContext.decrypt(publicKey);
        ElementKey walkId = firstPage;
        try {
            while(walkId != null) {
                KeyChain chain = (KeyChain) resolver.loadCached(new KeyPair(ownerKey, walkId));
                KeyEntry entries[];
                int length = (entries = chain.getKeys()).length;
                for(int index = 0; index < length; index++) {
                    KeyEntry entry = entries[index];
                    assert entry.decryptKeyId(key).getType() == 11;
                    try {
                        PageEntry pageEntry = (PageEntry) resolver.loadCached(new KeyPair(ownerKey, entry.getKeyId()));
                        assert pageEntry.getTargetKey().equals(walkId) : ownerKey + ", " + pageEntry.getKey() + ", " + pageEntry.getTargetKey() + ", " + chain.getKey() + ", " + chain.getTargetKey();
                    } catch(ElementNotInCacheException goz) {
                    }
                }

                // getLastId leads forward to the next page, and null ends the walk.
                walkId = chain.getLastId();
            }
        } catch(ElementNotInCacheException goz) {
        }
        // The backward walk from lastPage through getFirstId reaches pages that a cache miss cut
        // off from the forward walk.
        walkId = lastPage;
        try {
            while(walkId != null) {
                KeyChain chain = (KeyChain) resolver.loadCached(new KeyPair(ownerKey, walkId));
                KeyEntry entries[];
                int length = (entries = chain.getKeys()).length;
                for(int index = 0; index < length; index++) {
                    KeyEntry entry = entries[index];
                    assert entry.decryptKeyId(key).getType() == 11;
                    try {
                        PageEntry pageEntry = (PageEntry) resolver.loadCached(new KeyPair(ownerKey, entry.getKeyId()));
                        assert pageEntry.getTargetKey().equals(walkId);
                    } catch(ElementNotInCacheException goz) {
                    }
                }

                walkId = chain.getFirstId();
            }
        } catch(ElementNotInCacheException ignored) {
        }
    }

    public Key2 deriveKey(Key2 publicKey)
            throws ProtocolException3 {
        // Throws ProtocolException3 when publicKey does not open keyContext.
        return keyContext.decrypt(publicKey);
    }

    public boolean isSinglePage() {
        // True right after the constructor, and false once allocatePage has added a page.
        return firstPage.equals(lastPage);
    }

    public ElementKey getLastPage() {
        return lastPage;
    }

    public ElementKey getFirstPage() {
        return firstPage;
    }

    public PageList copyList() {
        try {
            // Object.clone copies the fields, so the page ids and keyContext are shared while the
            // counters are copied.
            return (PageList) super.clone();
        } catch(CloneNotSupportedException e) {
            throw new StoreException2(e);
        }
    }

    @Override
    public int readBody(ByteBuffer buffer) {
        // Unknown tags are kept through addChunk, and skipChunkRemainder runs after each chunk.
        int size = super.readBody(buffer);
        byte fieldCount = buffer.get();
        for(int i = 0; i < fieldCount; i++) {
            int bodyLen = Codec2.readChunkLength(buffer);
            int typeId = buffer.getInt();
            int endPos = buffer.position();
            switch(typeId) {
                case 132783982:
                    firstPage = ElementKey.read(buffer);
                    break;
                case -1459651500:
                    lastPage = ElementKey.read(buffer);
                    break;
                case 358170677:
                    keyContext = KeyMessage.read(buffer);
                    break;
                case -294837933:
                    secondaryCount = Codec2.readInt(buffer);
                    break;
                case 1858299066:
                    primaryCount = Codec2.readInt(buffer);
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
    public int writeBody(ByteBuffer buffer) {
        // Both counters are written even when primaryCount is -1, so the tracking state survives a
        // round trip; the other fields are written only when non-null.
        int size = super.writeBody(buffer);
        byte firstCount = 0;
        int bodyStart = writePlaceholder(buffer);
        int refPos;
        firstCount += 1;
        refPos = writeHeaderPlaceholder( buffer, 1858299066);
        Codec2.writeInt(primaryCount, buffer);
        patchLength(buffer, refPos);
        if(firstPage != null) {
            firstCount += 1;
            refPos = writeHeaderPlaceholder(buffer, 132783982);
            firstPage.toBytes(buffer);
            patchLength(buffer, refPos);
        }
        if(lastPage != null) {
            firstCount += 1;
            refPos = writeHeaderPlaceholder(buffer, -1459651500);
            lastPage.toBytes(buffer);
            patchLength(buffer, refPos);
        }
        if(keyContext != null) {
            firstCount += 1;
            refPos = writeHeaderPlaceholder(buffer, 358170677);
            keyContext.toBytes(buffer);
            patchLength(buffer, refPos);
        }
        firstCount += 1;
        refPos = writeHeaderPlaceholder(buffer, -294837933);
        Codec2.writeInt(secondaryCount, buffer);
        patchLength(buffer, refPos);
        writeLevels(buffer, firstCount, bodyStart, size);
        return size + 1;
    }

    @Override
    public Object clone() {
        return copyList();
    }

    @Override
    public short getType() {
        return (short) 310;
    }

    public PageList() {
    }

    private ElementKey firstPage;
    private ElementKey lastPage;
    private KeyMessage keyContext;
    /**
     * -1 means a no-argument instance stays untracked until readBody sets the count.
     */
    private int primaryCount = -1;
    private int secondaryCount;
}
