/*
 * Tracks who holds shares of which items. Targets equal to ownerKey (the signed-in project) are
 * kept in one ShareTable. Every other target gets a lazily created ShareRegistry in registries.
 * Share methods store the new entry set, revoke entries that are absent from it through
 * revokeStale, and then grant through notifyShare, either directly in the table or through a
 * PendingShareOperation. ownerKey and table are set only by the Project constructor.
 */
package app.ui;

import gnu.trove.THashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class ShareIndex {
    /**
     * Item key to SecurableItem; accessed under its own monitor.
     */
    private Map cache;
    /**
     * Item key to the entry collection last shared for it; compared against the next share to find
     * revoked entries.
     */
    private Map entriesByKey;

    /**
     * Target key to the entries last created by shareWithCategory.
     */
    private Map pendingByKey;

    private Map registries;

    private ShareTable table;
    private ElementKey ownerKey;

    public ShareIndex() {
        cache = new THashMap();
        entriesByKey = new THashMap();
        pendingByKey = new THashMap();
        registries = new THashMap();
    }

    /**
     * Create own state
     */
    public ShareIndex(Project own) {
        this();
        ownerKey = own.getCategory();
        table = new ShareTable();
    }

    public void shareWithCategory(ElementKey target, PasswordCategory creator, KeyIndexList list,
            ShareCallback cb) {
        // A null list is treated as an empty key array, so sharing then revokes every previously
        // stored entry.
        Collection itemList = creator.createEntries(list == null ? new ElementKey[0]
                : list.getEntries());
        Collection prevEntries = (Collection) pendingByKey.put(target, itemList);
        revokeStale(target, creator.key(), prevEntries, itemList);
        notifyShare(target, creator.getRef(), cb, itemList);
    }

    /**
     * The cache monitor covers storing the new entries and revoking stale ones; the grant happens
     * after it is released.
     */
    public void shareSecurable(SecurableItem item, ShareCallback cb) {
        synchronized (cache) {
            cache.put(item.key(), item);
            Collection prevEntries = (Collection) entriesByKey.put(item.key(), item.getEntries());

            // Remove no longer existing set recipients
            revokeStale(item.getOwnerKey(), item.key(), prevEntries, item.getEntries());
        }

        notifyShare(item.getOwnerKey(), item.getRef(), cb, item.getEntries());
    }

    /**
     * For the own target the table is updated and the callback fires immediately; otherwise the
     * callback fires once the operation's climbers finish.
     */
    private void notifyShare(ElementKey target, KeyPair token, ShareCallback cb, Collection set) {
        if (target.equals(ownerKey)) {
            /* Notifies share status */
            table.addHolders(target, token, set);
            if (cb != null) {
                cb.onComplete(token.getInnerKey());
            }
        } else {
            new PendingShareOperation(token, registryFor(target), target, set, cb).execute();
        }
    }

    /**
     * Shares this monitor with revokeStale, revokeAll and reset, so a registry is not created
     * while one of them removes or reads it.
     */
    public synchronized ShareRegistry registryFor(ElementKey parentKey) {
        ShareRegistry db = (ShareRegistry) registries.get(parentKey);
        if (db == null) {
            db = new ShareRegistry();
            registries.put(parentKey, db);
        }
        return db;
    }

    /**
     * @return Returns the ownerKey.
     */
    public ElementKey getOwnerKey() {
        return ownerKey;
    }

    public void grantAll(ElementKey target, Collection list, ShareCallback cb) {
        ArrayList set = new ArrayList(list.size());

        // A key is granted only if none of its holders already uses KeyPair.UNKNOWN. For example,
        // a key whose holders are [UNKNOWN] is skipped, while one whose holders are [some pair] is
        // still added.
        if (target.equals(ownerKey)) {
            ShareTable db = table;
            for (Iterator iter = list.iterator(); iter.hasNext();) {
                ElementKey key = (ElementKey) iter.next();
                final boolean[] hasMatches = new boolean[] { false };
                db.forEachHolder(key, new SharedFlagCollector(this, hasMatches));
                if (!hasMatches[0]) {
                    set.add(new AclEntry(key));
                }

            }
            if (!set.isEmpty()) {
                db.addHolders(target, KeyPair.UNKNOWN, set);
            }
            if (cb != null) {
                cb.onComplete(ElementKey.ROOT_NINE);
            }
            return;
        } 
        else {
            ShareRegistry db = registryFor(target);

            for (Iterator iter = list.iterator(); iter.hasNext();) {
                ElementKey key = (ElementKey) iter.next();
                // Only keys that have no slot in the target's registry yet are granted.
                if (!db.hasSlot(key)) {
                    set.add(new AclEntry(key));
                }
            }

            if (set.isEmpty()) {
                if (cb != null) {
                    cb.onComplete(ElementKey.ROOT_NINE);
                }
            
            } else {
                new PendingShareOperation(KeyPair.UNKNOWN, db, target, set, cb)
                        .execute();
            }
        }
    }

    public void grant(ElementKey target, AclEntry entry, KeyPair token, ShareCallback cb) {
        // Grants here always go through a registry, never through the own table.
        assert !target.equals(ownerKey);

        ShareRegistry db = registryFor(target);

        ArrayList set = new ArrayList();
        set.add(entry);
        new PendingShareOperation(token, db, target, set, cb).execute();
    }

    /**
     * Revokes entries that are in set but not in newSet. For example, old {A, B} and new {B, C}
     * revoke only A; C is granted afterwards by notifyShare. The token is KeyPair(target, node).
     */
    private void revokeStale(ElementKey target, ElementKey node, Collection set,
            Collection newSet) {
        if (set == null || set.isEmpty()) {
            return;
        }

        if (target.equals(ownerKey)) {
            synchronized (this) {
                ShareTable db = table;
                for (Iterator it = set.iterator(); it.hasNext();) {
                    AclEntry entry = (AclEntry) it.next();
                    if (!newSet.contains(entry)) {
                        db.removeHolder(target, entry.getPrincipal(), new KeyPair(target,
                                node));
                    }
                }
            }
        } else {
            synchronized (this) {
                ShareRegistry db = (ShareRegistry) registries.get(target);
                if (db != null) {
                    for (Iterator iter = set.iterator(); iter.hasNext();) {
                        AclEntry entry = (AclEntry) iter.next();
                        if (!newSet.contains(entry)) {
                            db.revoke(target, entry, new KeyPair(target, node));
                        }
                    }
                }
            }
        }
    }

    /**
     * Revokes using KeyPair.UNKNOWN; a target without a registry is ignored.
     */
    public void revokeAll(ElementKey target, ArrayList list) {
        if (target.equals(ownerKey)) {
            synchronized (this) {
                ShareTable db = table;
                for (Iterator iter = list.iterator(); iter.hasNext();) {
                    ElementKey sk = (ElementKey) iter.next();
                    db.removeHolder(target, sk, KeyPair.UNKNOWN);
                }
            }
        } else {
            synchronized (this) {
                ShareRegistry db = (ShareRegistry) registries.get(target);
                if (db != null) {
                    for (Iterator iter = list.iterator(); iter.hasNext();) {
                        ElementKey sk = (ElementKey) iter.next();
                        db.revoke(target, new AclEntry(sk),
                                KeyPair.UNKNOWN);
                    }
                }
            }
        }
    }

    /**
     * For the owner the whole table is replaced; for others the registry is dropped, and the next
     * registryFor creates an empty one.
     */
    public synchronized void reset(ElementKey parent) {
        if (parent.equals(ownerKey)) {
            this.table = new ShareTable();
        } else {
            registries.remove(parent);
        }
    }

    /**
     * @return the table
     */
    public ShareTable getTable() {
        return table;
    }

    /**
     * The first key is the user (type 11) and the rest are groups. Access is granted when there is
     * only the user, when the user owns the room, or when the user's registry has a slot for any
     * group. For example, with keys [u, a, b], the result is true if u's registry has a slot for a
     * or b.
     */
    public boolean canAccess(ChatRoom room, ElementKey[] membershipKeys) {
        assert membershipKeys[0].getType() == 11;
        if (membershipKeys.length == 1)
            return true;

        if (membershipKeys[0].equals(room.getOwnerKey()))
            return true;

        // The user's entity is fetched and loaded synchronously before its registry is consulted.
        UserEntity cont = (UserEntity) room.getStore().fetch(null,
                new KeyPair(membershipKeys[0]), true);
        cont.loadSync();

        ShareRegistry db = registryFor(membershipKeys[0]);
        for (int i = 1; i < membershipKeys.length; i++) {
            ElementKey key = membershipKeys[i];

            if (db.hasSlot(key))
                return true;

        }
        return false;
    }

    public Collection holdersOf(ItemNode source) {
        // Both branches can return null: sharesFor when nothing is listed, and the else branch
        // when there is no record.
        if (source.getOwnerKey().equals(ownerKey)) {
            return getTable().sharesFor(source.key());

        } else {
            ShareRegistry db = registryFor(source.getOwnerKey());
            ShareRecord rec = db.getRecord(source.key());
            if (rec == null)
                return null;

            return rec.holders;
        }
    }

    /**
     * Takes in a group's clearances (GroupElement, once a member unlocked it): every item a grant
     * of the table opens is shared as shareSecurable does, so its holders are known here. Items
     * that cannot be loaded with their grant are skipped.
     */
    public void record(KeyedElementTable clearances) {
        for (Object item : clearances.collectAll(Services2.getManager().getReplicator())) {
            shareSecurable((SecurableItem) item, null);
        }
    }

    public void cacheSecurable(SecurableItem security) {
        synchronized (cache) {
            cache.put(security.key(), security);
        }
    }

}
