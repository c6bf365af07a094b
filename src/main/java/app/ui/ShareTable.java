/*
 * Share bookkeeping for the owner's own items. holders maps each principal to the KeyPair tokens
 * granting it access; sharesByOwner maps each target item to ShareKey records filled in by
 * climbers through onRecordAdded. addHolders fills holders and starts a ClearanceClimber per
 * entry, and removeHolder undoes both maps up the folder chain. Changes are published as
 * SHARING_STATUS events after the lock is released.
 */
package app.ui;

import gnu.trove.THashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShareTable extends ShareObserver {

    private Map sharesByOwner;

    private Map holders;

    public ShareTable() {
        super();
        sharesByOwner = new THashMap();
        holders = new THashMap();
    }

    /**
     * Groups tokens by record owner, and an UNKNOWN token replaces all others for that owner. For
     * example, tokens t1, UNKNOWN, t2 for one owner yield [UNKNOWN]. The result follows THashMap
     * value order, not insertion order.
     */
    public synchronized Collection sharesFor(ElementKey owner) {
        ArrayList list = (ArrayList) sharesByOwner.get(owner);
        if (list == null)
            return null;

        Map group = new THashMap();
        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
            ShareKey rec = (ShareKey) iter.next();
            ArrayList tokens = (ArrayList) group.get(rec.owner);
            if (tokens == null) {
                tokens = new ArrayList();
                group.put(rec.owner, tokens);
                tokens.add(rec.token);
            } 
            else if (rec.token.equals(KeyPair.UNKNOWN)) {
                tokens.clear();
                tokens.add(KeyPair.UNKNOWN);
            } 
            /* ignore the remaining keys */
            else if (tokens.size() == 1 && ((KeyPair) tokens.get(0)).equals(KeyPair.UNKNOWN)) {
            } else {
                tokens.add(rec.token);
            }
        }
        ArrayList flat = new ArrayList();
        for (Iterator iter = group.values().iterator(); iter.hasNext(); ) {
            ArrayList tokens = (ArrayList) iter.next();
            flat.addAll(tokens);
        }
        return flat;
    }

    /**
     * The visitor is called while this table's lock is held.
     */
    public synchronized void forEachHolder(ElementKey target, BackupListener2 visitor) {
        ArrayList list = (ArrayList) holders.get(target);
        if (list != null) {
            for (Iterator iter = list.iterator(); iter.hasNext(); ) {
                KeyPair key = (KeyPair) iter.next();
                visitor.accept(key);
            }
        }
    }

    /**
     * A duplicate token is not added again. A change event is queued only when the principal had
     * no tokens yet, or when the token is UNKNOWN.
     */
    public void addHolders(ElementKey target, KeyPair token, Collection list) {
        List notify = new ArrayList();

        synchronized (this) {
            // Add reverse holding references
            for (Iterator iter = list.iterator(); iter.hasNext(); ) {
                AclEntry sl = (AclEntry) iter.next();

                ArrayList shareList = (ArrayList) holders.get(sl.getPrincipal());
                if (shareList == null) {
                    shareList = new ArrayList();
                    holders.put(sl.getPrincipal(), shareList);
                }
                if (!shareList.contains(token)) {
                    // Avoid duplicate notifications
                    if (shareList.isEmpty() || token.equals(KeyPair.UNKNOWN)) {
                        notify.add(new KeyPair(target, sl.getPrincipal()));
                    }
                    shareList.add(token);
                }
            }
        }
        // A climber is started for every entry in list, whether or not its token was new, outside
        // the lock.
        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
            AclEntry sl = (AclEntry) iter.next();

            ClearanceClimber climber = new ClearanceClimber(this, token, target,
                                                            sl);

            climber.start();
        }

        for (Iterator iter = notify.iterator(); iter.hasNext(); ) {
            KeyPair parentKey = (KeyPair) iter.next();
            notifyChanged(parentKey);
        }
    }

    private void notifyChanged(KeyPair key) {
        Services2.getManager().getListeners().publish(key, null, EventType.SHARING_STATUS);
    }

    /**
     * An event fires only when the first record for a target creates its listing; later records
     * are added silently, with no duplicates.
     */
    @Override
    public void onRecordAdded(ElementKey owner, KeyPair token, ElementKey parent, ElementKey target,
            Key2 key) {
        boolean added = false;
        synchronized (this) {
            // Add reverse listing entry
            ArrayList list = (ArrayList) sharesByOwner.get(target);
            if (list == null) {
                list = new ArrayList();
                added = true;
                sharesByOwner.put(target, list);
            }
            ShareKey rec = new ShareKey(target, owner, token);
            /* Avoid double notification */
            if (!list.contains(rec))
                list.add(rec);
        }
        if (added) {
            notifyChanged(new KeyPair(parent, target));
        }
    }

    @Override
    public void onClearanceChanged(ClearanceClimber climber, ElementKey processed) {
    }

    /**
     * Removes one token from the holder. If none remain, the holder is dropped; either that or an
     * UNKNOWN token queues an event. The code then walks up the folder chain from the holder,
     * removing the matching ShareKey from each ancestor's listing until a parent of type 11 is
     * reached. An ElementException from getOrThrow ends the walk without error.
     */
    void removeHolder(ElementKey target, ElementKey holder,
            KeyPair token) {
        List notify = new ArrayList();

        synchronized (this) {
            // Remove reverse listing of the clearance holder

            ArrayList holderShares = (ArrayList) holders.get(holder);
            if (holderShares != null) {
                /* Remove reverse reference */
                holderShares.remove(token);
                if (holderShares.isEmpty()) {
                    holders.remove(holder);
                    notify.add(new KeyPair(target, holder));
                } else if (token.equals(KeyPair.UNKNOWN)) {
                    notify.add(new KeyPair(target, holder));
                }
                try {
                    ElementKey prev = holder;
                    // Walk up the parents until the top level key is reached
                    while (true) {
                        LinkedFolder p = (LinkedFolder) Services2.getManager()
                                .getDispatcher().getOrThrow(
                                        new KeyPair(target, prev));
                        ElementKey parent = p.getTargetKey();
                        // The walk stops at a type-11 parent, so that key's own listing is never
                        // touched.
                        if (parent.getType() == 11) {
                            break;
                        }
                        prev = parent;
                        
                        ArrayList recList = (ArrayList) sharesByOwner
                                .get(prev);
                        if (recList != null) {
                            recList.remove(new ShareKey(prev, holder, token));
                            
                            // An ancestor's listing is dropped only once the holder has no tokens
                            // left and the listing holds no other records.
                            if (holderShares.isEmpty() && recList.isEmpty()) {
                                sharesByOwner.remove(prev);
                                notify.add(new KeyPair(target, prev));
                            }
                        }
                    }
                } catch (ElementException ce) {
                    // Return quietly
                }
            }
        }
        for (Iterator iter = notify.iterator(); iter.hasNext(); ) {
            KeyPair key = (KeyPair) iter.next();
            notifyChanged(key);
        }
    }

    public synchronized boolean hasHolders(ElementKey target) {
        return holders.containsKey(target);
    }

}
