/*
 * Keeps relations in three synchronized maps keyed by PairKey. A relation added under a key of
 * type 12 or 13 goes into that key's own map in byKeyIndex. Otherwise it goes into ownedIndex when
 * the other side is type 12 or 13, and into directIndex when it is not. size and values combine
 * all three maps. removeAll drops a key's whole per-key map plus one pair from the other two maps.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class RelationIndex {
    private HashMap directIndex;
    private HashMap ownedIndex;
    private HashMap byKeyIndex;

    public RelationIndex() {
        directIndex = new HashMap();
        ownedIndex = new HashMap();
        byKeyIndex = new HashMap();
    }

    public synchronized void clear() {
        directIndex.clear();
        ownedIndex.clear();
        byKeyIndex.clear();
    }

    public synchronized void removeEntry(Relation pend, PairKey pairKey, ElementKey me) {
        // For a type 11 key, the pair is removed from directIndex when the relation has no
        // container key and from ownedIndex otherwise. The per-key map of me is cleared of the
        // pair for any key type.
        if (me.getType() == 11) {
            if (pend.ownKey() == null)
                directIndex.remove(pairKey);
            else
                ownedIndex.remove(pairKey);
        }
        HashMap map = (HashMap) byKeyIndex.get(me);
        if (map != null) {
            map.remove(pairKey);
            // Empty per-key maps are dropped, so getKeySet lists only keys that still hold
            // relations.
            if (map.isEmpty())
                byKeyIndex.remove(me);
        }
    }

    public synchronized boolean addEntry(ElementKey me, PairKey pairKey, Relation pend) {
        // A key of type 12 or 13 gets its own map in byKeyIndex, created on first use.
        if (me.isTypeTwelveOrThirteen()) {
            HashMap map = (HashMap) byKeyIndex.get(me);
            if (map == null) {
                map = new HashMap();
                byKeyIndex.put(me, map);
            }
            if (map.put(pairKey, pend) != null)
                return true;
            return false;
        }
        // For any other key, the map used depends on the type of the opposite key in the pair.
        ElementKey other = pend.other(me);
        if (other.isTypeTwelveOrThirteen()) {
            if (ownedIndex.put(pairKey, pend) == null)
                return true;
            return false;
        } else {
            if (directIndex.put(pairKey, pend) == null)
                return true;
            return false;
        }
    }

    public HashMap getDirectIndex() {
        return directIndex;
    }

    public HashMap getOwnedIndex() {
        return ownedIndex;
    }

    public Collection getKeySet() {
        return byKeyIndex.keySet();
    }

    public synchronized HashMap getByKey(ElementKey key) {
        return (HashMap) byKeyIndex.get(key);
    }

    public synchronized boolean hasOwned(ElementKey me, ElementKey gk) {
        // States the precondition that gk is type 12 or 13. The lookup works for either order of
        // me and gk, since PairKey sorts them.
        assert gk.isTypeTwelveOrThirteen();
        PairKey pk = new PairKey(me, gk);
        if (ownedIndex.get(pk) != null)
            return true;
        return false;
    }

    public synchronized int size() {
        // Example: 2 direct, 1 owned and per-key maps of 3 and 1 entries give 7.
        int size = directIndex.size() + ownedIndex.size();
        Iterator it = byKeyIndex.values().iterator();
        while (it.hasNext()) {
            size += ((HashMap) it.next()).size();
        }
        return size;
    }

    public synchronized Collection values() {
        // Sized with size() and filled from all three maps. It is a new list, separate from the
        // maps.
        ArrayList pends = new ArrayList(size());
        pends.addAll(directIndex.values());
        pends.addAll(ownedIndex.values());
        Iterator it = byKeyIndex.values().iterator();
        while (it.hasNext()) {
            HashMap map = (HashMap) it.next();
            pends.addAll(map.values());
        }
        return pends;
    }

    public synchronized boolean removeAll(ElementKey me, ElementKey gk) {
        // Non-short-circuit | makes all three removals run even after an earlier one succeeds. The
        // result is true when any map changed.
        return byKeyIndex.remove(gk) != null | directIndex.remove(new PairKey(me, gk)) != null
                | ownedIndex.remove(new PairKey(me, gk)) != null;
    }
}
