/*
 * Walks an item tree without locking and records what later steps need. Each visit lists an item's
 * file-type children as the next keys and marks the item's parent keys as ignorable. It also
 * copies each directory's index entries into folderMap, groups a Group3's links under its parent
 * key in pendingMap while registering them in state, and adds each file's referenced nodes to
 * state as targets. fail swallows a permanent or security failure only while its id is still in
 * ignoredItems. The collected fields are written by writeBody and restored by readBody, each under
 * its own tag.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubfolderFinder extends BaseVisitor {

    private static final Logger      log = LoggerFactory.getLogger(SubfolderFinder.class);
    /**
     * Visiting this key returns roots instead of the key's own children.
     */
    private ElementKey        rootId;
    /**
     * The ids given as ignore at construction; they are the root's lock list.
     */
    private ArrayList        roots;
    /**
     * One entry per absorbable failure; each absorbed failure removes one entry, so a key listed
     * twice can be absorbed twice.
     */
    private ArrayList        ignoredItems;
    /**
     * Assigned only by readBody here.
     */
    private FlaggedList     store;
    /**
     * Assigned only by readBody; getState builds state from it.
     */
    private ArrayList         extraItems;
    private Bundle    state;
    /**
     * Null unless the root is an AbstractNode; maps a directory key to its Link6 entries.
     */
    private HashMap              folderMap;
    /**
     * Created on first use by getPendingMap; maps a parent key to an ArrayList of Link2.
     */
    private HashMap               pendingMap;

    public SubfolderFinder(ItemNode root, ElementKey[] ignore, Link6[] links) {
        this.rootId = root.key();
        // folderMap exists only for a directory root, and the links given for the root are stored
        // under its key only when non-null.
        if (root instanceof AbstractNode) {
            this.folderMap = new HashMap();
            if (links != null) {
                folderMap.put(root.key(), links);
            }
        }
        this.state = new Bundle(true);
        this.roots = new ArrayList();
        // ignore must not be null, since the for-each would throw NullPointerException.
        for (ElementKey id : ignore) {
            roots.add(id);
        }
        this.ignoredItems = new ArrayList();
    }

    public HashMap getFolderMap() {
        return folderMap;
    }

    public boolean hasPendingMap() {
        // Lets callers test for pending links without getPendingMap creating the map.
        return pendingMap != null ? true : false;
    }

    public HashMap getPendingMap() {
        if (pendingMap == null) {
            pendingMap = new HashMap();
        }
        return pendingMap;
    }

    @Override
    public LockMode getLockMode(Element2 e) {
        return LockMode.NONE;
    }

    public Bundle getState() {
        // When extraItems was decoded, each call replaces state with a new Bundle built from it.
        if (extraItems != null) {
            assert state == null;
            state = new Bundle(extraItems);
        }
        return state;
    }

    public List collectChildren(Element2 e, boolean isTarget) {
        // The root check comes first, so the root never lists its own children, and its roots are
        // added to ignoredItems on every visit of the root key.
        if (e.key().equals(rootId)) {
            ignoredItems.addAll(roots);
            return roots;
        }
        if (e instanceof ItemNode) {
            ItemNode item = (ItemNode) e;
            List ids = listChildren(item);
            // All parent keys become ignorable, so a later failure of each is absorbed once.
            for (ElementKey parent : (Iterable<ElementKey>) item.getAllParentKeys()) {
                ignoredItems.add(parent);
            }
            if (e instanceof AbstractNode) {
                AbstractNode dir = (AbstractNode) e;
                // Directories with no index are left out of folderMap.
                if (folderMap != null && dir.getIndex() != null) {
                    folderMap.put(dir.key(), dir.getIndex().allEntries());
                }
                if (e instanceof Group3) {
                    Group3 collection = (Group3) e;
                    // Links are grouped under the collection's parent key, not its own. A Group3
                    // under parent P with links L1 and L2 yields P mapped to [L1, L2], and each
                    // link is registered in state against P.
                    for (Link2 link : collection.getChildren()) {
                        ArrayList pendingItems = (ArrayList)getPendingMap().get(collection.getParentKey());
                        if (pendingItems == null) {
                            pendingItems = new ArrayList();
                            getPendingMap().put(collection.getParentKey(), pendingItems);
                        }
                        pendingItems.add(link);
                        link.register(state, collection.getParentKey());
                    }
                }
            } else if (e instanceof FileElement) {
                FileElement file = (FileElement) e;
                // Each node referenced by the file becomes a target in state under the file's ref.
                for (Content2 node : (Set<Content2>) file.getReferencedNodes(true)) {
                    state.addTarget(node, file.getRef());
                }
            }
            return ids;
        }
        // Elements that are neither the root nor an ItemNode contribute no keys.
        return null;
    }

    private List listChildren(ItemNode item) {
        ChildSet items = item.getAccessRights();
        return items.listByTags(TypeCodes.fileTypes);
    }

    public FlaggedList getStore() {
        return store;
    }

    @Override
    public void fail(ElementException e) throws ElementException {
        // A permanent or security failure is absorbed only while its id is still in ignoredItems,
        // which removes that one entry. A second failure for the same id then rethrows unless the
        // id was listed twice. Any other failure is rethrown.
        if (e.isPermanent() || e instanceof ElementSecurityException) {
            if (ignoredItems.remove(e.getObjectId())) {
                log.debug("SubfolderFinder: Ignoring {}", e.toString());
            } else {
                throw e;
            }
        } else {
            throw e;
        }
    }

    @Override
    public Collection collectLocks(Element2 e, boolean isTarget) {
        return collectChildren(e, isTarget);
    }

    public ElementKey[] getIgnoredItems() {
        // Returns the ignorable ids that remain, in list order and with duplicates included.
        return (ElementKey[]) ignoredItems.toArray(new ElementKey[ignoredItems.size()]);
    }

    @Override
    public short getType() {
        return 98;
    }

    /**
     * Leaves every field null; readBody then fills only the tags present in the input.
     */
    public SubfolderFinder() {}

    /**
     * The field count is one signed byte, so a stored count above 127 reads as negative and no
     * fields are read. Each field is length, int tag, then body. Fields are matched by tag, not
     * position, which is why the write order in writeBody can differ.
     */
    @Override
    public int readBody(ByteBuffer in) {
        int len = super.readBody(in);
        int fields = in.get();
        for (int i = 0; i < fields; i++) {
            int fieldLen = Codec2.readChunkLength(in);
            int fieldTag = in.getInt();
            // The position just after the tag, so skipChunkRemainder can move past any part of the
            // field the case did not consume.
            int offset = in.position();
            switch (fieldTag) {
                // These tags must equal the ones writeBody writes for the same field, or the
                // value lands in addChunk.
                case 2051832688:
                    rootId = ElementKey.read(in);
                    break;
                case -408302883:
                    // store and state are nested messages read through the default protocol
                    // serializer.
                    store = (FlaggedList) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(in);
                    break;
                case -358574491:
                {
                    // Each list is a count followed by that many keys, and it replaces any list
                    // built before.
                    int readCount = Codec2.readCount(in);
                    ignoredItems = new ArrayList(readCount);
                    for (int k = 0; k < readCount; k++) {
                        ElementKey e = ElementKey.read(in);
                        ignoredItems.add(e);
                    }
                    break;
                }
                case 1247898049:
                {
                    int readCount = Codec2.readCount(in);
                    // Rebuilt in the shape collectChildren builds: a parent key, then a count and
                    // that many Link2 values.
                    pendingMap = new HashMap(readCount);
                    for (int k = 0; k < readCount; k++) {
                        ElementKey e = ElementKey.read(in);
                        int childCount = Codec2.readCount(in);
                        ArrayList children = new ArrayList(childCount);
                        for (int childIndex = 0; childIndex < childCount; childIndex++) {
                            Link2 child = Link2.read(in);
                            children.add(child);
                        }
                        pendingMap.put(e, children);
                    }
                    break;
                }
                case -403930311:
                {
                    int readCount = Codec2.readCount(in);
                    // Same layout as pendingMap, but each key's links go into a Link6 array sized
                    // by the count.
                    folderMap = new HashMap(readCount);
                    for (int k = 0; k < readCount; k++) {
                        ElementKey e = ElementKey.read(in);
                        int childCount = Codec2.readCount(in);
                        Link6[] links = new Link6[childCount];
                        for (int childIndex = 0; childIndex < childCount; childIndex++) {
                            Link6 child = Link6.read(in);
                            links[childIndex] = child;
                        }
                        folderMap.put(e, links);
                    }
                    break;
                }
                case 1090072282:
                    state = (Bundle) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(in);
                    break;
                case -214276271:
                {
                    int readCount = Codec2.readCount(in);
                    roots = new ArrayList(readCount);
                    for (int k = 0; k < readCount; k++) {
                        ElementKey e = ElementKey.read(in);
                        roots.add(e);
                    }
                    break;
                }
                case -2081241517:
                {
                    int readCount = Codec2.readCount(in);
                    // Read as TypedMessage values, which getState later wraps into state.
                    extraItems = new ArrayList(readCount);
                    for (int k = 0; k < readCount; k++) {
                        TypedMessage e = TypedMessage.read(in);
                        extraItems.add(e);
                    }
                    break;
                }
                default:
                    // An unknown tag is handed to addChunk with the base length.
                    addChunk(in, fieldLen, fieldTag, len);
                    break;
            }
            skipChunkRemainder(in, offset, fieldLen, fieldTag);
        }
        // Mirrors writeBody, which also returns its base size plus one.
        return len + 1;
    }

    /**
     * Writes only non-null fields, each under its tag, and counts them for writeLevels. The count--
     * and assert pairs confirm each loop wrote exactly size() entries after the count.
     */
    @Override
    public int writeBody(ByteBuffer into) {
        int startSize = super.writeBody(into);
        byte fields = 0;
        // Reserves the spot where writeLevels later stores the final field count.
        int mark = writePlaceholder(into);
        if (extraItems != null) {
            fields++;
            // writeHeaderPlaceholder writes the tag and reserves the length, which patchLength
            // fills in once the body is written.
            int extraItemsFlag = writeHeaderPlaceholder(into, -2081241517);
            int count = extraItems.size();
            Codec2.writeCount(count, into);
            for (TypedMessage val : (ArrayList<TypedMessage>)extraItems) {
                val.toBytes(into);
                count--;
            }
            assert (count == 0);
            patchLength(into, extraItemsFlag);
        }
        if (ignoredItems != null) {
            fields++;
            int collectionsFlag = writeHeaderPlaceholder(into, -358574491);
            int count = ignoredItems.size();
            Codec2.writeCount(count, into);
            for (ElementKey vals : (ArrayList<ElementKey>)ignoredItems) {
                vals.toBytes(into);
                count--;
            }
            assert (count == 0);
            patchLength(into, collectionsFlag);
        }
        if (roots != null) {
            fields++;
            int collectionsFlag = writeHeaderPlaceholder(into, -214276271);
            int count = roots.size();
            Codec2.writeCount(count, into);
            for (ElementKey vals : (ArrayList<ElementKey>)roots) {
                vals.toBytes(into);
                count--;
            }
            assert (count == 0);
            patchLength(into, collectionsFlag);
        }
        if (pendingMap != null) {
            fields++;
            int pendingMapFlag = writeHeaderPlaceholder(into, 1247898049);
            int count = pendingMap.size();
            Codec2.writeCount(count, into);
            // Each entry is written as key, child count, then the links.
            for (Map.Entry<ElementKey, ArrayList> entry : (Set<Map.Entry<ElementKey, ArrayList>>) pendingMap.entrySet()) {
                ElementKey key = entry.getKey();
                ArrayList vals = entry.getValue();
                key.toBytes(into);
                int childCount = vals.size();
                Codec2.writeCount(childCount, into);
                for (Link2 val : (ArrayList<Link2>)vals) {
                    val.toBytes(into);
                    childCount--;
                }
                assert (childCount == 0);
                count--;
            }
            assert (count == 0);
            patchLength(into, pendingMapFlag);
        }
        if (state != null) {
            fields++;
            int stateFlag = writeHeaderPlaceholder(into, 1090072282);
            state.toBytes(into);
            patchLength(into, stateFlag);
        }
        if (folderMap != null) {
            fields++;
            int collectionsFlag = writeHeaderPlaceholder(into, -403930311);
            int count = folderMap.size();
            Codec2.writeCount(count, into);
            for (Map.Entry<ElementKey, Link6[]> entry : (Set<Map.Entry<ElementKey, Link6[]>>) folderMap.entrySet()) {
                ElementKey key = entry.getKey();
                Link6[] links = entry.getValue();
                key.toBytes(into);
                // The array length is written as the child count; the Link6 loop has no countdown
                // check.
                Codec2.writeCount(links.length, into);
                for (Link6 val : links) {
                    val.toBytes(into);
                }
                count--;
            }
            assert (count == 0);
            patchLength(into, collectionsFlag);
        }
        if (store != null) {
            fields++;
            int storeFlag = writeHeaderPlaceholder(into, -408302883);
            store.toBytes(into);
            patchLength(into, storeFlag);
        }
        if (rootId != null) {
            fields++;
            int rootIdFlag = writeHeaderPlaceholder(into, 2051832688);
            rootId.toBytes(into);
            patchLength(into, rootIdFlag);
        }
        // For a visitor built from a directory root with a non-null key, before any Group3 is
        // seen, extraItems, pendingMap and store are null. Five fields are then counted here:
        // ignoredItems, roots, state, folderMap and rootId.
        writeLevels(into, fields, mark, startSize);
        return startSize + 1;
    }
}
