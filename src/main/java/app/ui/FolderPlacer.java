/*
 * Inserts names into one container folder through an index strategy chosen while locks are
 * collected, and clears out entries whose items turned out to be deleted. The target visit of the
 * folder picks a BinarySearchCursor over a sorted child set when a sort name was given, and a
 * SortedIndex otherwise. Later non-target visits ask that strategy which keys to lock, so the
 * target visit must come first. Deleted non-container items reported to fail are queued and
 * flushed from the child set at the next addItem, before the new entry goes in.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Adds items to a directory or removes existing ones.
 */
public class FolderPlacer extends BaseVisitor {

    public static int debugMaxItems = 10000;
    /**
     * Chosen once when the class loads, from Flags.debugMode; assigning debugMaxItems afterwards
     * does not change maxItems.
     */
    public static int maxItems = Flags.debugMode ? FolderPlacer.debugMaxItems : 50000;
    protected ElementKey folderId;
    private Name sortKey;
    private MutableIndex strategy;
    private final ArrayList pendingItems;

    public FolderPlacer(ElementKey folderId) {
        assert folderId.isContainerType();
        this.folderId = folderId;
        this.pendingItems = new ArrayList();
    }

    public FolderPlacer(Name name, ElementKey folderId) {
        this(folderId);
        this.sortKey = name;
    }

    @Override
    public LockMode getLockMode(Element2 element) {
        return LockMode.LOCK;
    }

    @Override
    public Collection collectLocks(Element2 element, boolean isTarget) {
        // Non-target visits depend on strategy having been set by the target branch below.
        if (!isTarget) {
            return strategy.listFor((ItemNode) element);
        } else if (element.key().equals(folderId)) {
            ChildSet items = ((AbstractNode) element).getAccessRights();
            if (items.isSorted() && sortKey != null) {
                strategy = new BinarySearchCursor(items, new KeyMatcher(sortKey));
                return strategy.listAll();
            } else {
                strategy = new SortedIndex(items);
                return strategy.listAll();
            }
        } else {
            return null;
        }
    }

    @Override
    public void fail(ElementException e) throws ElementException {
        // Only deletion failures are absorbed: a deleted container is ignored, and any other
        // deleted item is queued for removal.
        if (!(e instanceof ElementDeletedException)) {
            throw e;
        } else if (!e.getObjectId().matchesAnyType(TypeCodes.containerTypes)) {
            pendingItems.add(e.getObjectId());
        }
    }

    /**
     * Each queued id goes through placeItem and is then removed directly from the given child set;
     * the queue is emptied afterwards so each id is flushed once.
     */
    private void flushPending(AbstractNode folder, ChildSet items) {
        for (ElementKey id : (ArrayList<ElementKey>) pendingItems) {
            placeItem(folder, id);
            items.removeChild(id);
        }
        pendingItems.clear();
    }

    /**
     * The strategy's lookup is tried first; only a null result falls back to the folder's own
     * findKey.
     */
    public ElementKey findFreeSlot(AbstractNode folder, Name ref) {
        ChildSet items = folder.getAccessRights();
        ElementKey id = strategy.keyFor(items, ref);
        if (id != null) {
            return id;
        }
        return folder.findKey(ref);
    }

    public void addItem(AbstractNode folder, Name ref, ElementKey id) {
        ChildSet items = folder.getAccessRights();
        flushPending(folder, items);
        strategy.put(items, ref, id);
    }

    /**
     * The limit is checked after the insert, so with maxItems at 50000 the entry that makes 50001
     * is already added when the exception is thrown.
     */
    public void addItemLimited(AbstractNode folder, Name ref, ElementKey id) throws ProcessException {
        addItem(folder, ref, id);
        if (folder.getAccessRights().length() > maxItems) {
            throw new ProcessException("Max number of items in " + folder.getResolvedRef() + " reached");
        }
    }

    /**
     * Keeps taking the next copy name while the slot is occupied; a key that is type nineteen, or
     * one not marked deleted, counts as taken. The loop stops at a free name, or at a deleted key
     * of another type, whose name is then returned for reuse.
     */
    public Name skipTaken(AbstractNode folder, Name name) {
        ElementKey id = findFreeSlot(folder, name);
        while (id != null) {
            if (id.isTypeNineteen() 
                    || !folder.getAccessRights().isDeletedKey(id)) {
                name = name.nextCopy();
                id = findFreeSlot(folder, name);
            } else {
                break;
            }
        }
        return name;
    }

    public void placeItem(AbstractNode folder, ElementKey item) {
        // In the target folder, removal goes through the strategy built in collectLocks; any other
        // folder removes from its child set directly.
        if (folderId.equals(folder.key())) {
            strategy.remove(folder.getAccessRights(), item);
        } else {
            folder.getAccessRights().removeChild(item);
        }
    }
}
