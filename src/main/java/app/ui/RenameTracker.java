/*
 * Renames the entries of one member's key chain under a key derived from the group key, over two
 * lock passes. The target visit of a group element derives the mapping from the member's single
 * page. The key chain visit then decrypts each entry's key id into a new id and locks the new ids,
 * filling renameMap with old to new and sourceMap with new to every old id. Visiting a new id
 * locks its old ids. fail drops renames whose new id failed permanently and keeps their sources as
 * moved items. applyRenames creates records at the new keys, and flushMoves removes moved keys
 * from the chain.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RenameTracker extends BaseVisitor {

    /**
     * Keys that are never locked and never renamed by applyRenames.
     */
    private final Set excluded;
    private final ElementKey rootId;
    /**
     * Derived only on a single-page target visit; null until then.
     */
    private Key2 mapping;
    private final ArrayList movedItems;
    public HashMap renameMap;
    private HashMap sourceMap;

    public RenameTracker(ElementKey rootId, Set excludes) {
        this.rootId = rootId;
        this.excluded = excludes;
        this.movedItems = new ArrayList();
    }

    @Override
    public LockMode getLockMode(Element2 element) {
        // User entities and excluded keys are visited without a lock.
        return isTarget(element) ? LockMode.TARGET : LockMode.NONE;
    }

    private boolean isTarget(Element2 element) {
        if (element instanceof UserEntity || excluded.contains(element.key())) {
            return false;
        } else {
            return true;
        }
    }

    public boolean hasRenameMap() {
        // True only after a target visit found a single-page list.
        return renameMap != null ? true : false;
    }

    /**
     * Derives the new key mapping and collects the entries whose keys get renamed.
     */
    public ArrayList findRenames(Element2 element, boolean isTarget) throws DefaultError,
            ElementSecurityException {
        if (isTarget) {
            if (element instanceof GroupElement) {
                GroupElement collection = (GroupElement) element;
                GroupMember fEntry = collection.getEngine().getMember(rootId);
                PageList entries = fEntry.getPageList();
                assert (entries.getLastPage() != null);
                ArrayList ids = new ArrayList();
                // With more than one page nothing is derived: the returned list is empty and
                // renameMap stays null, so hasRenameMap reports false.
                if (entries.isSinglePage()) {
                    try {
                        mapping = entries.deriveKey(collection.ensureKey());
                        renameMap = new HashMap();
                        sourceMap = new HashMap();
                        ids.add(entries.getLastPage());
                    } catch (ProtocolException3 e) {
                        throw new StoreException2(e);
                    }
                }
                return ids;
            }
            return null;
        }
        if (element instanceof KeyChain) {
            try {
                assert (renameMap != null);
                ArrayList renameIds = new ArrayList();
                KeyEntry[] entries = ((KeyChain) element).getKeys();
                // For an entry whose id A decrypts to B, renameMap gets A to B, sourceMap gets B
                // to [A], and B is locked. A second entry A2 that also decrypts to B makes
                // sourceMap B to [A, A2] and adds B to the lock list again.
                for (KeyEntry entry : entries) {
                    ElementKey from = entry.getKeyId();
                    ElementKey to = entry.decryptKeyId(mapping);
                    renameMap.put(from, to);
                    ArrayList from2List = (ArrayList) sourceMap.get(to);
                    if (from2List == null) {
                        from2List = new ArrayList();
                        sourceMap.put(to, from2List);
                    }
                    from2List.add(from);
                    renameIds.add(to);
                }
                return renameIds;
            } catch (ProtocolException3 e) {
                throw new StoreException2(e);
            }
        }
        // An element reached through a new id locks the old ids that map to it.
        if (sourceMap.containsKey(element.key())) {
            return (ArrayList) sourceMap.get(element.key());
        } else {
            return null;
        }
    }

    @Override
    public void fail(ElementException e) throws ElementException {
        // Only permanent failures of type-11 ids, after the maps exist, are absorbed; everything
        // else is rethrown.
        if (e.isPermanent() && e.getObjectId().getType() == 11 && sourceMap != null) {
            ArrayList garbage = (ArrayList) sourceMap.remove(e.getObjectId());
            if (garbage != null) {
                for (Object o : garbage) {
                    ElementKey id = (ElementKey) o;
                    // Every dropped source must have been renamed to the failing id.
                    ElementKey renamedTo = (ElementKey) renameMap.remove(id);
                    assert (renamedTo != null && renamedTo.equals(e.getObjectId()));
                    movedItems.add(id);
                }
            }
        } else {
            throw e;
        }
    }

    public void applyRenames(GroupElement folder, ExtrasHolder extrasView)
            throws DefaultError {
        assert (hasRenameMap());
        GroupMember fEntry =
                folder.getEngine().getMember(folder.getOwnerKey(), rootId);
        // For each rename that remains, the page entry at the old key is pointed at a fresh record
        // created at the new key, keeping its own target key.
        for (Map.Entry<ElementKey, ElementKey> entry : (Set<Map.Entry<ElementKey, ElementKey>>) renameMap.entrySet()) {
            if (excluded.contains(entry.getKey())) {
                continue;
            }
            PageEntry checkEntry =
                    (PageEntry) extrasView.resolve(new KeyPair(folder.key(), entry.getKey()));
            UserEntity item = (UserEntity) folder.getStore().createRecord(entry.getValue(), entry.getValue());
            assert (checkEntry.getMemberKey().equals(fEntry.key()));
            checkEntry.setup(item, fEntry, checkEntry.getTargetKey());
        }
    }

    @Override
    public ElementKey mergeKey(ElementKey sought, ElementKey found) {
        // A found key of type byte 11 wins over the sought key.
        return found.matchesType((byte) 11) ? found
                : sought;
    }

    @Override
    public Collection collectLocks(Element2 element, boolean isTarget) throws DefaultError,
            ElementSecurityException {
        return findRenames(element, isTarget);
    }

    /**
     * Appends without clearing the moved list.
     */
    public void addMovedTo(ArrayList newList) {
        newList.addAll(movedItems);
    }

    public void flushMoves(ExtrasHolder extrasView, GroupElement collection) {
        // Nothing happens unless fail dropped some rename; otherwise each moved key is removed
        // from the chain at the member's last page.
        if (!movedItems.isEmpty()) {
            PageList entry =
                    collection.getEngine().getMember(rootId).getPageList();
            KeyChain chain =
                    (KeyChain) extrasView.resolve(new KeyPair(collection.key(),
                            entry.getLastPage()));
            for (Object o : movedItems) {
                ElementKey key = (ElementKey) o;
                chain.removeKey(entry, key);
            }
        }
    }

    public ElementKey getRootId() {
        return rootId;
    }
}
